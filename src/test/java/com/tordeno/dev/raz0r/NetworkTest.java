package com.tordeno.dev.raz0r;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import standin.Engine;
import standin.StartGame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest
{
	HttpServer server;
	String base;
	RazorNativeActivity game;
	final List<String> got=new ArrayList<String>();
	byte[] png;

	@Before
	public void setUp() throws Exception
	{
		Engine.clear();
		game=(RazorNativeActivity)StartGame.launch().get();
		// 300x100: blue sides, red middle square
		Bitmap b=Bitmap.createBitmap(300,100,Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		Canvas c=new Canvas(b);
		c.clipRect(100,0,200,100);
		c.drawColor(Color.RED);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG,100,out);
		png=out.toByteArray();
		server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		server.createContext("/",x -> {
			byte[] body=x.getRequestBody().readAllBytes();
			synchronized (got)
			{
				got.add(x.getRequestMethod()+" "+x.getRequestHeaders().getFirst("User-Agent")+" "+x.getRequestHeaders().getFirst("X-Game")+" "+x.getRequestHeaders().getFirst("Content-Type")+" "+new String(body,"ISO-8859-1"));
			}
			byte[] answer=x.getRequestURI().getPath().equals("/png") ? png : ("ok "+x.getRequestMethod()).getBytes();
			boolean empty=x.getRequestURI().getPath().equals("/empty");
			x.sendResponseHeaders(empty ? 204 : 201,empty ? -1 : answer.length);
			if (!empty)
			{
				x.getResponseBody().write(answer);
			}
			x.close();
		});
		server.start();
		base="http://127.0.0.1:"+server.getAddress().getPort();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	static Bitmap decode(String path) throws Exception
	{
		byte[] bytes=Files.readAllBytes(new File(path).toPath());
		return BitmapFactory.decodeByteArray(bytes,0,bytes.length);
	}

	static void await(BooleanSupplier done) throws Exception
	{
		for (long end=System.currentTimeMillis()+10000; !done.getAsBoolean(); Thread.sleep(20))
		{
			assertTrue("timed out",System.currentTimeMillis()<end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	Engine.Call execute(Object request,long id) throws Exception
	{
		assertTrue(game.HttpRequest_Execute(request,id,false));
		await(() -> Engine.calls("HttpRequestResult").stream().anyMatch(c -> (Long)c.arg(0)==id));
		return Engine.last("HttpRequestResult");
	}

	@Test
	public void downloaderSavesTheFileAndFinishes() throws Exception
	{
		File file=new File(game.getFilesDir(),"got.png");
		game.URLDownloader_Download(base+"/png",file.getPath());
		assertTrue(game.URLDownloader_IsBusy());
		assertEquals(1,game.URLDownloader_State());
		await(() -> !game.URLDownloader_IsBusy());
		assertEquals(2,game.URLDownloader_State());
		assertArrayEquals(png,Files.readAllBytes(file.toPath()));
	}

	@Test
	public void requestsSendBodyHeadersAndUserAgentAndReturnTheResult() throws Exception
	{
		Object get=game.HttpRequest_Alloc(1,base+"/get");
		assertTrue(game.HttpRequest_SetUserAgent(get,"GBWG/1.0"));
		assertTrue(game.HttpRequest_AddHeader(get,"X-Game","gbwg"));
		Engine.Call result=execute(get,1);
		assertEquals(201,result.arg(1));
		assertEquals("ok GET",new String((byte[])result.arg(2)));
		assertEquals(6,result.arg(3));

		Object post=game.HttpRequest_Alloc(2,base+"/post");
		assertTrue(game.HttpRequest_SetBody(post,"a=1&b=2"));
		execute(post,2);
		Object bytes=game.HttpRequest_Alloc(2,base+"/bytes");
		assertTrue(game.HttpRequest_SetBodyBytes(bytes,new byte[] { 7,8,9 }));
		execute(bytes,3);
		Object delete=game.HttpRequest_Alloc(3,base+"/delete");
		assertTrue(game.HttpRequest_SetUserAgent(delete,"GBWG/1.0"));
		assertTrue(game.HttpRequest_AddHeader(delete,"X-Game","gbwg"));
		assertEquals("ok DELETE",new String((byte[])execute(delete,4).arg(2)));
		String agent="Apache-HttpClient/4.0.1 (java 1.5)";
		assertEquals("[GET GBWG/1.0 gbwg null , POST "+agent+" null application/x-www-form-urlencoded a=1&b=2, POST "+agent+" null null \7\b\t, DELETE GBWG/1.0 gbwg null ]",got.toString());
		// a reply with no body is a success with no bytes
		result=execute(game.HttpRequest_Alloc(3,base+"/empty"),8);
		assertEquals(204,result.arg(1));
		assertEquals(0,result.arg(3));
	}

	@Test
	public void formWithTwoPartsReachesTheServerAsMultipart() throws Exception
	{
		Object post=game.HttpRequest_Alloc(2,base+"/form");
		Object form=game.HttpRequest_StartForm(post);
		assertTrue(game.HttpRequest_AddForm(post,form,"photo",png,"image/png"));
		assertTrue(game.HttpRequest_AddForm(post,form,"note","hi".getBytes(),"text/plain"));
		assertTrue(game.HttpRequest_EndForm(post,form));
		assertEquals(201,execute(post,5).arg(1));
		String b="--raz0r-MultiPartForm-raz0r";
		assertEquals("POST Apache-HttpClient/4.0.1 (java 1.5) null multipart/form-data; boundary=raz0r-MultiPartForm-raz0r "
			+b+"\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"photo\"\r\nContent-Type: image/png\r\n\r\n"+new String(png,"ISO-8859-1")+"\r\n"
			+b+"\r\nContent-Disposition: form-data; name=\"note\"; filename=\"note\"\r\nContent-Type: text/plain\r\n\r\nhi\r\n"+b+"--\r\n",got.get(0));
	}

	@Test
	public void userAgentPartsComeFromTheDevice()
	{
		ShadowBuild.setVersionRelease("4.4");
		ShadowBuild.setModel("Nexus 5");
		Locale.setDefault(Locale.FRANCE);
		assertEquals("Android 4.4",game.RZHttpUserAgent_GetOS());
		assertEquals("fr_FR",game.RZHttpUserAgent_GetLanguageCode());
		assertEquals("Nexus 5 Build/"+Build.DISPLAY,game.RZHttpUserAgent_GetHardwareId());
	}

	@Test
	public void cachedUrlImageIsCroppedScaledSavedAndLookedUp() throws Exception
	{
		String cache=game.getCacheDir().getPath();
		game.RZCachedUrlImage_requestImage(42,base+"/png",cache,"pic","extra");
		await(() -> Engine.last("RZ_CachedUrlImage_PhotoRequestResult")!=null);
		String path=cache+"/"+"pic".hashCode()+".png";
		assertArrayEquals(new Object[] { 42L,"pic",true,path,"extra" },Engine.last("RZ_CachedUrlImage_PhotoRequestResult").args);
		Bitmap saved=decode(path);
		assertEquals(128,saved.getWidth());
		assertEquals(128,saved.getHeight());
		assertEquals(Color.RED,saved.getPixel(0,0));
		assertEquals(path,game.RZCachedUrlImage_getImagePath("pic"));
		assertEquals("extra",game.RZCachedUrlImage_getUserData("pic"));
		Engine.clear();
		game.RZCachedUrlImage_requestImage(43,base+"/png",cache,"plain","");
		await(() -> Engine.last("RZ_CachedUrlImage_PhotoRequestResult")!=null);
		assertEquals(cache+"/"+"plain".hashCode()+".png",game.RZCachedUrlImage_getImagePath("plain"));
		assertEquals("",game.RZCachedUrlImage_getUserData("plain"));
	}

	@Test
	public void urlImageCacheResizesStoresLooksUpAndRemoves() throws Exception
	{
		String dir=game.getCacheDir().getPath();
		assertTrue(game.RZUrlImageCache_resizeAndStoreImage(png,64,64,true,"k","http://x/a.png",dir,"sq"));
		Bitmap square=decode(dir+"/sq.png");
		assertEquals(64,square.getWidth());
		assertEquals(64,square.getHeight());
		assertEquals(Color.RED,square.getPixel(0,0));
		assertEquals("http://x/a.png",game.RZUrlImageCache_lookupUrl("k"));
		assertEquals("sq.png",game.RZUrlImageCache_lookupFilename("k"));
		game.RZUrlImageCache_removeEntryForKey("k");
		assertEquals("0",game.RZUrlImageCache_lookupFilename("k"));

		assertTrue(game.RZUrlImageCache_resizeAndStoreImage(png,64,64,false,"w","u",dir,"wide"));
		Bitmap wide=decode(dir+"/wide.png");
		assertEquals(64,wide.getWidth());
		assertEquals(21,wide.getHeight());
	}

	@Test
	public void failuresEndInErrorsCodeZeroAndFalse() throws Exception
	{
		game.URLDownloader_Download("not a url",game.getFilesDir()+"/x");
		await(() -> !game.URLDownloader_IsBusy());
		assertEquals(3,game.URLDownloader_State());
		game.URLDownloader_Download(base+"/png",game.getFilesDir()+"/missing/x");
		await(() -> !game.URLDownloader_IsBusy());
		assertEquals(3,game.URLDownloader_State());

		ServerSocket socket=new ServerSocket(0,1,java.net.InetAddress.getByName("127.0.0.1"));
		int port=socket.getLocalPort();
		socket.close();
		Engine.Call result=execute(game.HttpRequest_Alloc(1,"http://127.0.0.1:"+port+"/"),6);
		assertEquals(0,result.arg(1));
		assertNull(result.arg(2));
		assertSame(Looper.getMainLooper().getThread(),result.thread);

		game.RZCachedUrlImage_requestImage(7,base+"/text",game.getCacheDir().getPath(),"bad","e");
		await(() -> Engine.last("RZ_CachedUrlImage_PhotoRequestResult")!=null);
		assertEquals(false,Engine.last("RZ_CachedUrlImage_PhotoRequestResult").arg(2));
		assertSame(Looper.getMainLooper().getThread(),Engine.last("RZ_CachedUrlImage_PhotoRequestResult").thread);

		assertFalse(game.RZUrlImageCache_resizeAndStoreImage(new byte[0],64,64,true,"e","u",game.getCacheDir().getPath(),"e"));
	}
}
