/*
 * Draws one image centred across its menu's content width at the menu's clip origin; its height is
 * the image height times a grid count.
 */
import javax.microedition.lcdui.Graphics;

public final class CenteredIcon extends Widget {

    private int imageId;
    public int posX;
    public int posY;


    public CenteredIcon() {
    }

    public CenteredIcon(int imageId) {
        this.imageId = imageId;
    }


    @Override
    public final void layout() {
        height = Display2.getGridCount(imageId, 3) * Display2.getImageHeight(imageId);
    }


    @Override
    public final void paint(Graphics g) {
        posX = ScrollMenu.clipX;
        posY = ScrollMenu.clipY;
        // Centring example: content width 200, image width 20 and count 3 give 100 - 30 = 70.
        posX += screen.contentWidth / 2 - Display2.getImageWidth(imageId) * Display2.getGridCount(imageId, 2) / 2;
        Display2.drawImage(g, posX, posY, imageId);
    }

}
