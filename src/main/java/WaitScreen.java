/**
 * Shows the loading message while a feed loads; its Back goes where mode says, as in ErrorForm.
 */
public final class WaitScreen extends ErrorForm {
    public WaitScreen(MStock mstockApp) {
        super(mstockApp, "Loading");
    }
}
