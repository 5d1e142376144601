/*
 * Stand-in for androidx.databinding.DataBindingUtil from the data binding runtime, which no
 * registry here serves. setContentView inflates the layout into the activity, then builds the
 * binding class that the data binding compiler would name after the layout:
 * activity_main gives <package>.databinding.ActivityMainBinding(View root).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(content.getChildCount() - 1);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            @SuppressWarnings("unchecked")
            T binding = (T) Class.forName(name.append("Binding").toString())
                    .getConstructor(View.class).newInstance(root);
            return binding;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class for layout " + layoutId, e);
        }
    }
}
