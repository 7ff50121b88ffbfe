/*
 * Adds nothing to View and only passes on context and attributes, so subclasses can be inflated
 * from layout XML.
 */
package app.tasks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The base of the app's plain custom views
public class BaseView extends View {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
