/*
 * Activity whose whole job is to show the main layout resource as its content when it is created.
 */
package app.tirepressure;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quamedex.tpms.R;

public class MainActivity2 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
