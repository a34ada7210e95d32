package app.rating.dialog.listener;

/** The target fragment of a RateAppDialog answers its buttons. */
public interface RateAppListener {
    void onRatingChosen(int rating, String comment);

    void onNeutralButtonClicked();

    void onNegativeButtonClicked();
}
