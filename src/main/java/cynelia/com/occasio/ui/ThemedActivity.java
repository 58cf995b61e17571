/*
 * Base activity that tints the window's status and navigation bars with a darker shade of the tab
 * bar colour when it is created.
 */
package cynelia.com.occasio.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import cynelia.com.occasio.ColorResources;

public class ThemedActivity extends AppCompatActivity {
    /**
     * Keeps hue and saturation and scales brightness to 70%, so a value of 0.80 becomes 0.56.
     */
    public int computeStatusBarColor() {
        float hsv[] = new float[3];
        Color.colorToHSV(getResources().getColor(ColorResources.tab_bar_color), hsv);
        hsv[2] *= 0.70F;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window bar colour setters exist only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            int c = computeStatusBarColor();
            w.setStatusBarColor(c);
            w.setNavigationBarColor(c);
        }
    }
}
