/*
 * Unit tests for small support helpers, run on a plain Application. They cover the color state
 * list cache, ProgressBarStyler's rounded layers, and TaskStackBuilder's parent chain built from
 * declared activities. They also cover SynchronizedPool's release and acquire,
 * ViewAnimationBatch's batch callbacks, and AnimatedFloatProperty's change-only callback.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class SupportHelpersTest {
  final Context ctx = RuntimeEnvironment.getApplication();

  @Test public void colorStateListInflatedAndCached() {
    int sdk = Build.VERSION.SDK_INT;
    // The static SDK level is forced to 22 for this test and restored in finally, since
    // Build.VERSION is shared by every test in the same JVM.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
    try {
      ColorStateList a = AppCompatResourceCache.loadColorStateList(ctx, R.color.support_helpers_states);
      assertEquals(0xFFFF0000, a.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
      assertEquals(0xFF0000FF, a.getDefaultColor());
      // A second load and the cache lookup must both return the same instance, showing the first
      // load cached it.
      assertSame(a, AppCompatResourceCache.loadColorStateList(ctx, R.color.support_helpers_states));
      assertSame(a, AppCompatResourceCache.getCachedColorStateList(ctx, R.color.support_helpers_states));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  @Test public void progressLayersRoundedKeepIds() {
    Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    LayerDrawable in = new LayerDrawable(new Drawable[] {
        new BitmapDrawable(ctx.getResources(), bmp), new BitmapDrawable(ctx.getResources(), bmp)});
    in.setId(0, android.R.id.background);
    in.setId(1, android.R.id.progress);
    // Ids must survive rounding, since a progress bar finds its layers by the background and
    // progress ids. The progress layer comes back wrapped in a ClipDrawable.
    LayerDrawable out = (LayerDrawable) new ProgressBarStyler(new ProgressBar(ctx)).roundDrawable(in, false);
    assertEquals(android.R.id.background, out.getId(0));
    assertEquals(android.R.id.progress, out.getId(1));
    assertTrue(((ShapeDrawable) out.getDrawable(0)).getShape() instanceof RoundRectShape);
    assertTrue(((ShapeDrawable) ((ClipDrawable) out.getDrawable(1)).getDrawable()).getShape() instanceof RoundRectShape);
  }

  /**
   * Supplies its parent intent directly as p.C, so the builder starts there and follows the
   * parentActivityName entries declared below.
   */
  public static class Child extends Activity implements TaskStackBuilder.SupportParentable {
    @Override public Intent getSupportParentIntent() {
      return new Intent().setComponent(new ComponentName("projekt.launcher", "p.C"));
    }
  }

  void declare(String name, String parent) {
    ActivityInfo info = new ActivityInfo();
    info.packageName = "projekt.launcher";
    info.name = name;
    info.parentActivityName = parent;
    shadowOf(ctx.getPackageManager()).addOrUpdateActivity(info);
  }

  @Test public void parentChainInOrder() {
    declare("p.A", null);
    declare("p.B", "p.A");
    declare("p.C", "p.B");
    List<String> names = new ArrayList<>();
    for (Intent i : new TaskStackBuilder(ctx).addParentStack(Robolectric.buildActivity(Child.class).get())) {
      names.add(i.getComponent().getClassName());
    }
    // The chain walks p.C to p.B to p.A and comes out root first.
    assertEquals(List.of("p.A", "p.B", "p.C"), names);
  }

  @Test public void poolReturnsReleasedAndRefusesDoubleRelease() {
    // With capacity 2, one released object is handed back once and the pool is then empty;
    // releasing the same object twice throws.
    SynchronizedPool<Object> pool = new SynchronizedPool<>(2);
    Object o = new Object();
    assertTrue(pool.release(o));
    assertThrows(IllegalStateException.class, () -> pool.release(o));
    assertSame(o, pool.acquire());
    assertNull(pool.acquire());
  }

  @Test public void batchReportsOneStartAndOneEnd() {
    int[] heard = new int[2];
    ViewAnimationBatch batch = new ViewAnimationBatch().setListener(new ViewPropertyAnimatorListenerAdapter() {
      @Override public void onAnimationStart(View v) { heard[0]++; }
      @Override public void onAnimationEnd(View v) { heard[1]++; }
    });
    View[] views = {new View(ctx), new View(ctx)};
    for (int i = 0; i < 2; i++) {
      View v = views[i];
      // Durations of 100 and 200 ms plus the 10 ms delay all end well within the one second the
      // looper is advanced.
      v.animate().alpha(0f).setDuration(100 * (i + 1));
      batch.targets.add(new AnimatedView(v));
    }
    batch.setDelay(10).start();
    // The batch reports started right after start() and not after one second. Exactly one start
    // and one end are heard for the two views.
    assertTrue(batch.started);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertArrayEquals(new int[] {1, 1}, heard);
    assertFalse(batch.started);
  }

  @Test public void propertySetRunsCallbackOnlyOnChange() {
    int[] runs = new int[1];
    AnimatedFloatHolder holder = new AnimatedFloatHolder(() -> runs[0]++);
    AnimatedFloatProperty prop = new AnimatedFloatProperty(Float.class, "value");
    // Setting the same value twice runs the holder's callback once, so the callback fires only on
    // a change.
    prop.set(holder, 0.5f);
    prop.set(holder, 0.5f);
    assertEquals(1, runs[0]);
    assertEquals(0.5f, prop.get(holder), 0f);
  }
}
