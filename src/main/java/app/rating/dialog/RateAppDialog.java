package app.rating.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.rating.dialog.listener.RateAppListener;
import free.all.video.downloader.videoder.playtube.videotube.v7.R;

import java.util.Collections;
import java.util.List;

/** A star rating dialog; its buttons answer the target fragment, a RateAppListener. */
public class RateAppDialog {
    private final FragmentActivity activity;
    private final Builder b;
    private Fragment target;

    private RateAppDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.b = builder;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        target = fragment;
    }

    private RateAppListener listener() {
        return target instanceof RateAppListener ? (RateAppListener) target : null;
    }

    public void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.panel_rate, null);
        ((TextView) view.findViewById(R.id.panel_rate_text)).setText(b.description);
        final TextView note = view.findViewById(R.id.panel_rate_note);
        final RatingBar bar = view.findViewById(R.id.panel_rate_bar);
        bar.setNumStars(b.stars);
        bar.setStepSize(1);
        final EditText comment = view.findViewById(R.id.panel_rate_comment);
        comment.setVisibility(b.comment ? View.VISIBLE : View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(b.cancelable)
                .setPositiveButton(b.positive, (d, w) -> {
                    if (listener() != null) {
                        listener().onRatingChosen((int) bar.getRating(), comment.getText().toString());
                    }
                });
        if (b.title != 0) {
            builder.setTitle(b.title);
        }
        if (b.negative != 0) {
            builder.setNegativeButton(b.negative, (d, w) -> {
                if (listener() != null) {
                    listener().onNegativeButtonClicked();
                }
            });
        }
        final Button ok = builder.show().getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setEnabled(false);
        bar.setOnRatingBarChangeListener((r, rating, fromUser) -> {
            int stars = (int) rating;
            ok.setEnabled(stars > 0);
            note.setText(stars > 0 && stars <= b.notes.size() ? b.notes.get(stars - 1) : "");
        });
    }

    public static class Builder {
        private int stars = 5;
        private int title;
        private int positive = android.R.string.ok;
        private int negative;
        private String description;
        private boolean comment;
        private boolean cancelable = true;
        private List<String> notes = Collections.emptyList();

        public Builder setNumberOfStars(int stars) {
            this.stars = stars;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveButtonText(int text) {
            positive = text;
            return this;
        }

        /** Without it there is no negative button. */
        public Builder setNegativeButtonText(int text) {
            negative = text;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            comment = enabled;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The note shown for each chosen star, from one star up. */
        public Builder setNoteDescriptions(List<String> notes) {
            this.notes = notes;
            return this;
        }

        public RateAppDialog create(FragmentActivity activity) {
            return new RateAppDialog(activity, this);
        }
    }
}
