/*
 * Draws a startup animation in which "Mob" slides down from the top while "Finance" rises from the
 * bottom beside a darkening blue bar, then a logo and message screen. run, meant for its own
 * thread, requests a repaint every 50 ms until paint reaches the final screen and sets finished,
 * which callers poll through isFinished. A key press skips straight to the final screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas implements Runnable {
    private MStock stockApp;

    private int textY = 0, frameCount = 0, width, height, fontHeight, mobX;
    private int financeX, textCenterY, barX, blueLevel, blueStep, yStep;
    private boolean finished;
    private boolean keyDown = false;
    private Font font;
    
    String message = null;

    public SplashCanvas(MStock mstockApp) {
        stockApp = mstockApp;
        finished = false;    // 初始化全局参数设置
        width = getWidth();
        height = getHeight();
        blueLevel = 255;

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        int stringWidth = font.stringWidth("Mob Finance");
        // mobX centres the full phrase; financeX is where "Finance" falls inside it, and barX sits
        // midway through the space between the two words.
        mobX = (width - stringWidth) / 2;
        financeX = mobX + font.stringWidth("Mob ");
        fontHeight = font.getHeight();
        textCenterY = (height / 2) - (fontHeight / 2);
        barX = financeX - (font.stringWidth(" ") / 2);
        // yStep splits half the height into 12 parts; with a height of 320 it is 13, so after ten
        // frames the text is 130 pixels in from each edge.
        yStep = (height / 2) / (10 + 2);
        blueStep = 13;
    }

    protected final void keyPressed(int keyCode) {        
        keyDown = true;        
    }

    public final void paint(Graphics g)  {        
                
        if ( !keyDown ) {
            g.setColor(0x2967b2);
            g.fillRect(0, 0, width, height);
            g.setColor(0, 0, blueLevel);            
            g.drawLine(barX, (height/2)-10, barX,(height/2)+10);
            g.setColor(0xffffff);
            g.setFont(font);            
            g.drawString("Mob", mobX, textY, Graphics.TOP | Graphics.LEFT);
            g.drawString("Finance", financeX, height - textY - fontHeight, 
                             Graphics.TOP | Graphics.LEFT);
            
            // frameCount advances once per paint, not per run tick; frames 1 to 10 step the text
            // and darken the bar by 13 each (255 down to 125), and frame 11 sets keyDown so the
            // next paint shows the final screen.
            if (++frameCount < 11) {
                textY += yStep;
                blueLevel -= blueStep;
            } else if (frameCount == 11) {
                textY = textCenterY;                       
                keyDown = true;
            }
            
        } else {
            finished = true; 
            g.setColor(0x2967b2); 
            g.fillRect(0, 0, width, height);
            g.setColor(0xffffff);
            g.setFont(font);            
            // message must be set before the final screen is painted.
            int stringWidth = font.stringWidth(message);
            int textX = (width - stringWidth) / 2;
            g.drawImage(stockApp.logo, (width - stockApp.logo.getWidth()) / 2, height/2 - stockApp.logo.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawString(message, textX, (height + 8) / 2, 
                                          Graphics.TOP | Graphics.LEFT);
        }        
    }

    public final void run() {
        while( !finished ) {
            try {
                Thread.sleep(50);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            repaint();
        }
    }

    public final boolean isFinished() {
        return finished;
    }
}
