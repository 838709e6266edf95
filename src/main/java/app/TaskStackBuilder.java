package app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NavUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class for constructing synthetic back stacks for cross-task navigation
 */
public final class TaskStackBuilder implements Iterable<Intent> {

    public final ArrayList<Intent> intents = new ArrayList<>();
    public final Context context;

    /**
     * Interfaces for supporting cross-task navigation.
     */
    public interface SupportParentable {
        /**
         * Return a {@link Intent} that represents the parent of this Activity in the logical
         * hierarchy of an application.
         *
         * @return a new Intent targeting the defined parent activity of this activity or null
         * if there is no valid parent.
         */
        Intent getSupportParentIntent();
    }

    public TaskStackBuilder(Context context) {
        this.context = context;
    }

    /**
     * Add the synthesized chain of parents for the supplied Activity to this
     * TaskStackBuilder. The chain of parents for the Activity will be added <em>after</em>
     * any Intents previously added to this TaskStackBuilder.
     *
     * @param sourceActivity an Activity whose parent chain will be synthesized and added to the
     * stack
     *
     * @return this TaskStackBuilder for method chaining
     */
    public TaskStackBuilder addParentStack(Activity sourceActivity) {
        Intent parent = null;
        // The activity's own parent intent takes precedence; manifest metadata is consulted only
        // when it returns null.
        if (sourceActivity instanceof SupportParentable) {
            parent = ((SupportParentable) sourceActivity).getSupportParentIntent();
        }
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }
        if (parent != null) {
            ComponentName target = parent.getComponent();
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            // Walk the parent chain to find all the parents of the parent activity and add them
            // all.
            int insertAt = intents.size();
            try {
                Intent temp;
                while (null != (temp = NavUtils.getParentActivityIntent(context, target))) {
                    intents.add(insertAt, temp);
                    target = temp.getComponent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(e);
            }

            // Finally add the original parent itself
            intents.add(parent);
        }
        return this;
    }

    /**
     * @return an iterator over the intents as built by the current TaskStackBuilder
     */
    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }

}
