// Stand-in for the Android support library (appcompat-v7 AppCompatActivity): the platform action bar and
// options menu of the Activity serve.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
