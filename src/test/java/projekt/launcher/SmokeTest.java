package projekt.launcher;
import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void runs() {
    AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    assertNotNull(a.getSupportActionBar());
    assertEquals("Projekt Launcher", a.getString(R.string.app_name));
  }
}
