package unnamed;

/** Replacement of androidx.core's NotificationCompat.BigTextStyle. */
public final class ExpandedTextStyle {
    public final int kind;
    public CharSequence bigText;

    public ExpandedTextStyle(int kind) {
        this.kind = kind;
    }
}
