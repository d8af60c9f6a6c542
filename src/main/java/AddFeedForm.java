/*
 * Collects a title and URL for a new feed, adds it to the feed vector and list held by the feed
 * list form, and rewrites the whole record store from that vector. The constructor builds two text
 * fields and Save and Back commands, and commandAction handles both. After either command the
 * display returns to the feed list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class AddFeedForm extends Form implements CommandListener {
    private MStock stockApp;

    private Command backCommand, saveCommand;
    private TextField urlField, titleField;

    public AddFeedForm(MStock mstockApp) {
        super(mstockApp.addFeedTitle);
        stockApp = mstockApp;

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        saveCommand = new Command(stockApp.saveLabel, Command.SCREEN, 2);

        titleField = new TextField(stockApp.feedTitleLabel, null, 50, TextField.ANY);
        // The URL field starts with the scheme prefix filled in; titles are capped at 50
        // characters and URLs at 200.
        urlField = new TextField(stockApp.feedUrlLabel, "http://", 200, TextField.ANY);

        addCommand(saveCommand);
        addCommand(backCommand);
        append(titleField);
        append(urlField);

        setCommandListener(this);
    }

    private RecordStore openStore(String name) {
        try {
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            stockApp.errorForm.mode = 5;
            stockApp.errorForm.show(stockApp.errorMessage);
            return null;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            // Stored records join title and URL with '|', and loading splits at the first '|', so
            // a '|' in the title would move the split; "A|B" is saved as "A B".
            String title = titleField.getString().replace('|', ' ');
            // The feed vector and the list row are appended together so their indices stay aligned
            // for read, edit and delete.
            stockApp.feedListForm.addFeed(title, urlField.getString());
            stockApp.feedListForm.feedList.append(title, stockApp.feedIcon);

            // 新增資料到RecordStore裡面
            try {
                try {
                    stockApp.feedListForm.store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    // Already closed, as loading and Back leave it.
                } catch (Exception e) {
                    stockApp.errorForm.mode = 5;
                    stockApp.errorForm.show(stockApp.errorMessage);
                }
                try  {
                    // saveFeeds only appends records, so the old store is deleted first; otherwise
                    // every existing feed would be written a second time.
                    RecordStore.deleteRecordStore(stockApp.feedListForm.storeName);
                } catch (Exception e) {
                    stockApp.errorForm.mode = 5;
                    stockApp.errorForm.show(stockApp.errorMessage);
                }

                stockApp.feedListForm.store = openStore(stockApp.feedListForm.storeName);

                stockApp.feedListForm.saveFeeds();
            } catch (Exception e) {
                stockApp.errorForm.mode = 5;
                stockApp.errorForm.show(stockApp.errorMessage);
            }
        }

        stockApp.display.setCurrent(stockApp.feedListForm.feedList);
}
}
