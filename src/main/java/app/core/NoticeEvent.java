package app.core;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * A prompt carried by a notification into the main screen (as its event extra) and shown there
 * as a dialog. Each button's action is an event type: pressing the button posts a new instance of
 * it on the event bus (for example ShowPomodoroEvent opens the pomodoro tab).
 */
public class NoticeEvent implements Serializable {
    public String title;
    public String message;
    public String positiveLabel;
    public String neutralLabel;
    public String negativeLabel;
    public Class<?> positiveAction;
    public Class<?> neutralAction;
    public Class<?> negativeAction;
    /** Drawable of the prompt, 0 for none. */
    public int icon;
    /** Hint shown outside the dialog box, may be null. */
    public String outBoxHint;

    public void show(AppCompatActivity activity) {
        DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public CharSequence getMessage() {
                return message;
            }

            @Override
            public String getDescription() {
                return outBoxHint;
            }

            @Override
            public String getPositiveText() {
                return positiveLabel;
            }

            @Override
            public String getNeutralText() {
                return neutralLabel;
            }

            @Override
            public String getNegativeText() {
                return negativeLabel;
            }

            @Override
            public void onPositive() {
                post(positiveAction);
            }

            @Override
            public void onNeutral() {
                post(neutralAction);
            }

            @Override
            public void onNegative() {
                post(negativeAction);
            }
        });
    }

    private static void post(Class<?> action) {
        if (action == null) {
            return;
        }
        try {
            EventBus.getDefault().post(action.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            AppLog.error("NoticeEvent", "post " + action + " " + e);
        }
    }
}
