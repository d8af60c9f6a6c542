/*
 * Edits one existing feed in place. The feed list form fills the title and URL fields and sets the
 * row index before showing this form. Save replaces the feed item and the list row at that index,
 * then rewrites the record store from the full feed vector. Back discards the edits, and both
 * commands return to the feed list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class EditFeedForm extends Form implements CommandListener {
    private MStock stockApp;

    private Command backCommand, saveCommand;
    private TextField urlField, titleField;

    /**
     * Set by setIndex before the form is shown; Save writes to this position in both the feed
     * vector and the list.
     */
    private int rowIndex;

    public EditFeedForm(MStock mstockApp) {
        super(mstockApp.editFeedTitle);
        stockApp = mstockApp;

        backCommand = new Command(stockApp.backLabel, Command.BACK, 1);
        saveCommand = new Command(stockApp.saveLabel, Command.SCREEN, 2);

        titleField = new TextField(stockApp.feedTitleLabel, null, 50, TextField.ANY);
        urlField = new TextField(stockApp.feedUrlLabel, null, 200, TextField.ANY);

        addCommand(saveCommand);
        addCommand(backCommand);
        append(titleField);
        append(urlField);

        setCommandListener(this);
    }

    protected final void setFeedTitle(String title) {
        titleField.setString(title);
    }

    protected final void setUrl(String url) {
        urlField.setString(url);
    }

    protected final void setIndex(int index) {
        rowIndex = index;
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
            // Writing the cleaned title back to the field keeps the saved item and the list row
            // identical; '|' is replaced because records are split at the first '|' on load, so
            // "A|B" becomes "A B".
            titleField.setString(titleField.getString().replace('|', ' '));
            FeedItem editedFeedItem = new FeedItem(titleField.getString(), urlField.getString());
            // setElementAt and set replace rather than insert, so the vector and the list keep the
            // same length and order.
            stockApp.feedListForm.feeds.setElementAt(editedFeedItem, rowIndex);
            stockApp.feedListForm.feedList.set(rowIndex, titleField.getString(), stockApp.feedIcon);

            // 重新寫入資料到RecordStore裡面
            try {
                try   {
                    stockApp.feedListForm.store.closeRecordStore();
                } catch (RecordStoreNotOpenException e) {
                    // Already closed, as loading and Back leave it.
                } catch (Exception e) {
                    stockApp.errorForm.mode = 5;
                    stockApp.errorForm.show(stockApp.errorMessage);
                }
                try  {
                    // The store is deleted and reopened empty because saveFeeds appends one record
                    // per feed; keeping the old records would duplicate every feed.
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
