import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Downloads one feed's RSS on a thread of its own, hands each item to the article list in document
 * order, then shows the list.
 */
public final class ArticleLoader implements Runnable {
    private MStock stockApp;

    private String url;
    private ArticleListForm articleList;
    /** The parts of an item that the list keeps, in addArticle's order. */
    private static String[] tags = { "title", "description", "link", "pubDate" };

    public ArticleLoader(MStock mstockApp, String url, ArticleListForm articleList) {
        stockApp = mstockApp;
        this.url = url;
        this.articleList = articleList;
    }

    public final void load() {
        new Thread(this).start();
    }

    public final void run() {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection)Connector.open(url);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(connection.getResponseMessage());
            }
            in = connection.openInputStream();

            KXmlParser parser = new KXmlParser();
            parser.setInput(in, null);
            // The parts of the item being read; null outside an item.
            String[] parts = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                    parts = new String[] { "", "", "", "" };
                } else if (event == XmlPullParser.START_TAG && parts != null) {
                    for (int i = 0; i < tags.length; i++) {
                        if (tags[i].equals(name)) {
                            parts[i] = parser.nextText();
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                    articleList.addArticle(parts[0], parts[1], parts[2], parts[3]);
                    parts = null;
                }
            }
            stockApp.display.setCurrent(articleList);
        } catch (Exception e) {
            stockApp.errorForm.mode = 5;
            stockApp.errorForm.show(stockApp.errorMessage);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
                System.out.println("Ouch.., ArticleLoader Close Error...");
            }
        }
    }
}
