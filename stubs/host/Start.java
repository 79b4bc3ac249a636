/*
 * Starts the app as a user would, in its host, Robolectric: the tone server serves the 11 bundled
 * clips, the launcher activity opens, and the rows that both pages show are printed.
 * Run it with: mvn -q test -Dtest=Start
 */
package host;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ToneServer server = Host.start(new File("src/main/res/raw"));
        Host.addContact("Anna", null);
        Host.addContact("Bob", null);
        Host.addContact("Joanne", null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (final Fragment page : main.getSupportFragmentManager().getFragments()) {
            final ListView list = page.getView().findViewById(R.id.list);
            Host.waitFor(() -> list.getAdapter() != null);
            System.out.println(page.getClass().getSimpleName() + ":");
            for (String row : Host.rows(list, R.id.ringtonList)) {
                System.out.println("  " + row);
            }
        }
        server.stop();
    }
}
