/*
 * Starts the help list screen and reads each row's label to check the topics and their order.
 */
package com.lorrodex.mcpe.FolderHelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.mcpe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The help screen (ListActivity_Help). */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void listsTheHelpTopics() {
        ListActivity_Help activity = Robolectric.buildActivity(ListActivity_Help.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows outside the viewport have no view holder. Each position is therefore scrolled
            // into view and the main looper idled before its holder is looked up; without this,
            // later rows give null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            topics.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textView)).getText().toString());
        }
        // Six topics in this exact order; adding, removing or reordering a help item breaks the
        // equality.
        assertEquals(Arrays.asList(activity.getString(R.string.how_to_apply_map), activity.getString(R.string.how_to_apply_skin),
                activity.getString(R.string.how_to_apply_seed), activity.getString(R.string.how_to_apply_addon),
                activity.getString(R.string.how_to_apply_texture), activity.getString(R.string.addon_is_not_working)), topics);
    }
}
