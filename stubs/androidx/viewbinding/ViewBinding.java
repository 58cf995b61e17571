// Stand-in for androidx.databinding:viewbinding (the ViewBinding interface that Stripe's generated view bindings
// implement): the AAR is not served by Maven Central. Only the one member the bindings declare.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
