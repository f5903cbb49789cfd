// Plain stand-in for the settings screen of a promotion library: shows its title only.
package net.afpro.prmotion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Settings");
        setContentView(title);
    }
}
