// The start: gives the host what every device has and Robolectric leaves empty (a device id, a rotation
// sensor, the app's signing certificate and install-time permissions, the Play Store's billing service), then launches the game
// as Android does, from the manifest's launcher intent through create, start and resume.
// Run it with: mvn -q test -Dtest=StartGame
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	// This device's id (Settings.Secure.ANDROID_ID).
	public static final String DEVICE_ID="5f3c9a17e2b84d60";

	public static ActivityController<? extends Activity> launch() throws Exception
	{
		Application application=RuntimeEnvironment.getApplication();
		Settings.Secure.putString(application.getContentResolver(),Settings.Secure.ANDROID_ID,DEVICE_ID);
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures=new Signature[] { new Signature(application.getPackageName().getBytes()) };
		// The manifest targets an SDK before runtime permissions: what it asks for is granted at install.
		shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(application.getPackageName(),PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf((SensorManager)application.getSystemService(Application.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

		// The Play Store's billing service answers its bind intent.
		Intent billing=new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(billing,new ComponentName("com.android.vending","InAppBillingService"),new InAppBillingStore(application));

		Intent launcher=application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> activity=Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity,launcher).create().start().resume();
	}

	@Test
	public void start() throws Exception
	{
		ShadowLog.stream=System.out;
		Activity activity=launch().get();
		System.out.println(activity.getClass().getName()+" resumed: "+!activity.isFinishing());
	}
}
