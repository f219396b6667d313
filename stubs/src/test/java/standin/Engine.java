// Stand-in for the Raz0r C++ engine: the shadows of the classes with native methods record every
// callback here and print it, e.g. "engine <- onIAP_NewPrice(gems, 0.99)". Tests clear it in @Before.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Engine
{
	public static class Call
	{
		public final String name;
		public final Object[] args;
		public final Thread thread=Thread.currentThread();

		Call(String name,Object[] args)
		{
			this.name=name;
			this.args=args;
		}

		public Object arg(int i)
		{
			return args[i];
		}
	}

	public static final List<Call> calls=new ArrayList<Call>();

	static void record(String name,Object... args)
	{
		String text=Arrays.deepToString(args);
		System.out.println("engine <- "+name+"("+text.substring(1,text.length()-1)+")");
		calls.add(new Call(name,args));
	}

	public static void clear()
	{
		calls.clear();
	}

	// The calls to one callback, in order.
	public static List<Call> calls(String name)
	{
		List<Call> found=new ArrayList<Call>();
		for (Call call : calls)
		{
			if (call.name.equals(name))
			{
				found.add(call);
			}
		}
		return found;
	}

	// The last call to one callback, or null.
	public static Call last(String name)
	{
		List<Call> found=calls(name);
		return found.isEmpty() ? null : found.get(found.size()-1);
	}
}
