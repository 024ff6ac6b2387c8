/*
 * Runs the app under Robolectric as a scripted session. Activities live on a stack of controllers:
 * open pauses and stops the top one before pushing the next, and settle opens the activities the
 * app starts and pops the ones that finish, resuming the one beneath. Each step is passed to act,
 * then settle drains the main looper while the backend answers on its own threads, then print
 * writes the shown view tree. act and print both turn to the latest dialog when it is showing.
 */
package com.bravavel.vea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's start. Android hosts the app; here Robolectric does. This starts the stand-in backend,
 * points the app at it, launches the activity that the manifest marks MAIN/LAUNCHER, and prints
 * what the screen shows. It is run on its own (see the README), never with the tests.
 *
 * -Dsteps="a,b,..." then acts as a user would, printing the screen after each step:
 * an id or a shown text taps that view (in the open dialog first); N/id taps the view with that id
 * in row N of the shown list (N/ taps the row); id@N chooses item N of that spinner or list;
 * type:TEXT fills the first text field; enter sends
 * the keyboard's action; back presses back; voice:TEXT answers the speech recognizer;
 * notify:TITLE delivers a push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The top controller is the activity that steps act on and print shows; settle never pops the
     * bottom one.
     */
    private final Stack<ActivityController<? extends Activity>> activities = new Stack<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // Every device has its own id; Robolectric's has none until it is given one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d846");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        print("start");
        // An empty property gives no steps, since "".split(",") would yield one empty step.
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            // Trimming lets steps be written as "a, b".
            act(step.trim());
            settle();
            print(step);
        }
        System.out.println("backend registrations: " + backend.registrations);
        backend.stop();
    }

    private Activity top() {
        // peek throws EmptyStackException when nothing has been opened.
        return activities.peek().get();
    }

    /**
     * Robolectric's setup() drives the new activity through create, start and resume; asSubclass
     * throws ClassCastException if the component class is not an Activity.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Runs the main looper, with the backend's answers, until it stays quiet; then opens what was
     * started and closes what finished.
     */
    private void settle() throws Exception {
        // The loop ends only after eight quiet rounds in a row. Each round sleeps 50 ms of real
        // time for backend threads, then advances the main looper by 100 ms; a busy looper, a
        // started activity or a popped activity resets the count, so a settle takes at least eight
        // rounds.
        for (int quiet = 0; quiet < 8; ) {
            Thread.sleep(50);
            // Idleness is read before idleFor runs, so a round with queued tasks counts as busy
            // even though idleFor then runs them.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            // getNextStartedActivity consumes the recorded intent, so each start is handled once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Only intents aimed at this package are opened; implicit intents, which have a
                // null component, and intents for other packages are printed with their extras.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(started);
                } else {
                    System.out.println("  [sent to another app] " + started + " " + started.getExtras());
                }
                quiet = 0;
            }
            // Mirrors a return on Android: the finished top is destroyed and the one below is
            // restarted and resumed; the loop unwinds chains of finishing activities but stops at
            // the last one, even if it is finishing.
            while (activities.size() > 1 && top().isFinishing()) {
                activities.pop().pause().stop().destroy();
                activities.peek().restart().resume();
                quiet = 0;
            }
        }
    }

    private void act(String step) {
        Activity activity = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check before using its
        // window.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (step.equals("back")) {
            // Back always goes to the activity, even while a dialog is showing.
            activity.onBackPressed();
        } else if (step.startsWith("type:")) {
            find(root, EditText.class, null).setText(step.substring(5));
        } else if (step.equals("enter")) {
            EditText field = find(root, EditText.class, null);
            // Always sends the search action, whatever action the field is configured with.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else if (step.startsWith("voice:")) {
            ArrayList<String> results = new ArrayList<>();
            results.add(step.substring(6));
            // Consumes the pending startActivityForResult intent and answers it with RESULT_OK and
            // a result list holding just the given text.
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        } else if (step.startsWith("notify:")) {
            OneSignal.deliver(step.substring(7));
        } else if (step.matches("\\w+@\\d+")) {
            ((AdapterView<?>) root.findViewById(id(step.substring(0, step.indexOf('@')))))
                    .setSelection(Integer.parseInt(step.substring(step.indexOf('@') + 1)));
        } else if (step.matches("\\d+/.*")) {
            // For "3/checkBox", slash is 1, position 3 and the target is the checkBox view inside
            // row 3; for "3/", slash is the last index, so the target is the row itself.
            int slash = step.indexOf('/');
            AbsListView list = find(root, AbsListView.class, null);
            int position = Integer.parseInt(step.substring(0, slash));
            // Selecting scrolls the row into view, and idling lets layout create it; list children
            // are only the visible rows, hence the subtraction of the first visible position.
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            View target = slash == step.length() - 1 ? row : row.findViewById(id(step.substring(slash + 1)));
            // A row without its own click listener goes through performItemClick so that the
            // list's item-click listener fires.
            if (target == row && !row.hasOnClickListeners()) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
        } else {
            // A step of letters and underscores that names an id, such as "add", is looked up by
            // id first; if there is none, or the view is hidden, the step is matched against shown
            // text or content description instead, as for "Lista".
            View target = step.matches("[A-Za-z_]+") && id(step) != 0 ? root.findViewById(id(step)) : null;
            if (target == null || !target.isShown()) {
                target = find(root, View.class, step);
            }
            target.performClick();
        }
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Falls back to framework ids such as the ones dialogs use for their buttons; returns 0
        // when neither package has the name.
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /**
     * The first shown view of the type, with the text when one is given.
     */
    private <T extends View> T find(View view, Class<T> type, String text) {
        // Hidden subtrees are skipped whole; the search is depth-first in child order, and the
        // first match wins.
        if (!view.isShown()) {
            return null;
        }
        // With no text, any shown view of the type matches; with text, the view must be clickable
        // and have that content description or, as a TextView, that text. String.valueOf turns a
        // null description into "null".
        if (type.isInstance(view) && (text == null || view.isClickable() && text.equals(String.valueOf(view.getContentDescription()))
                || view.isClickable() && view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(String step) {
        Activity activity = top();
        System.out.println("== after " + step + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Views with no id (View.NO_ID is -1) print an empty name.
        String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
        // Items are rendered fresh through getView with no recycled view, so every item is listed,
        // off-screen ones included; the adapter view's own children are not walked.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + " ("
                    + list.getAdapter().getCount() + " items, selected " + list.getSelectedItemPosition() + ")");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  " + i + ":" + describe(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        } else if (!describe(view).isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ":" + describe(view));
        }
    }

    /**
     * The texts, checked boxes and image descriptions that a view and its children show.
     */
    private static String describe(View view) {
        // Uses the view's own visibility, not isShown, because rows built by getView are not
        // attached to a window.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // A CompoundButton is also a TextView, so it gets both its box and its label.
        if (view instanceof android.widget.CompoundButton) {
            text.append(((android.widget.CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            text.append(" [").append(view.getContentDescription()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
