import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: holds the screens, images and strings the other classes share, shows the splash and
 * then the main menu.
 */
public final class MStock extends MIDlet implements CommandListener, Runnable {
    protected Display display;
    protected List mainMenu;
    protected FeedListForm feedListForm;
    protected ErrorForm errorForm;
    protected WaitScreen waitScreen;
    protected ArticleView articleView;
    protected Image logo, feedIcon, articleIcon;
    protected boolean textWrapOff = false;

    protected String feedsTitle = "Finance Feeds", addFeedTitle = "Add Feed", editFeedTitle = "Edit Feed";
    protected String backLabel = "Back", readLabel = "Read", addLabel = "Add", editLabel = "Edit",
                     deleteLabel = "Delete", saveLabel = "Save", feedTitleLabel = "Title", feedUrlLabel = "URL";
    protected String errorMessage = "Sorry, an error occurred.", loadingMessage = "Loading, please wait...";

    private Command exitCommand;
    private SplashCanvas splash;

    public MStock() {
        display = Display.getDisplay(this);
        try {
            logo = Image.createImage("/Logo.png");
            feedIcon = Image.createImage("/Feed.png");
        } catch (Exception e) {
            System.out.println("Ouch.., MStock Create Image Error...");
        }

        errorForm = new ErrorForm(this);
        waitScreen = new WaitScreen(this);

        exitCommand = new Command("Exit", Command.EXIT, 1);
        mainMenu = new List("Mob Finance", List.IMPLICIT);
        mainMenu.append(feedsTitle, feedIcon);
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);
    }

    protected final void startApp() {
        // Resuming after pauseApp keeps the current screen.
        if (splash != null) {
            return;
        }
        splash = new SplashCanvas(this);
        splash.message = "Finance News";
        display.setCurrent(splash);
        new Thread(splash).start();
        new Thread(this).start();
    }

    /**
     * Waits for the splash to finish, leaves its last frame up a moment, then shows the main menu
     * and loads the feed list, whose errors show over the menu.
     */
    public final void run() {
        try {
            while (!splash.isFinished()) {
                Thread.sleep(100);
            }
            Thread.sleep(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        display.setCurrent(mainMenu);
        feedListForm = new FeedListForm(this);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if (c == List.SELECT_COMMAND) {
            display.setCurrent(feedListForm.feedList);
        }
    }
}
