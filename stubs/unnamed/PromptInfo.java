package unnamed;

/** Replacement of androidx.biometric's PromptInfo and its builder. */
public final class PromptInfo {
    public final int kind;
    public CharSequence title;
    public CharSequence negativeButtonText;
    public int allowedAuthenticators;

    public PromptInfo(int kind) {
        this.kind = kind;
    }

    /**
     * Unlike androidx, this builds without checking that the title and negative text are set.
     */
    public PromptInfo build() {
        return this;
    }
}
