// The start command's host run (README): Robolectric stands in for the Android device. It starts
// the two server stand-ins, points the app at them, launches the launcher activity and prints the
// text its first screen shows. Run only on demand: its name is not a test name.
package stubs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevel.easyquranhafiz.MainActivity;
import com.taldevel.easyquranhafiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RecitationServer audio = RecitationServer.start(0);
        TranslationServer translation = TranslationServer.start(0);
        System.setProperty("easyquranhafiz.audio.url", audio.url());
        System.setProperty("easyquranhafiz.translation.url", translation.url());
        System.out.println("Recitation stand-in: " + audio.url() + ", translation stand-in: " + translation.url());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.findViewById(R.id.fragment_container));
        audio.stop();
        translation.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
