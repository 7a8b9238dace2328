/*
 * A menu widget for one `GameStats` slot: keys 3 and 4 return or spend a point, and key 7 opens a
 * scene with the slot's two texts. `paint` draws a gauge of the slot's counter. `tick` saves the
 * top scene's action code and parameters and substitutes its own, and `reset` restores them, so
 * `tick` must run before `reset`.
 */
import javax.microedition.lcdui.Graphics;

public final class WeaponToggle extends Widget {
    private byte slot;
    private int iconId;
    private int savedCode;
    private int savedParam1;
    private int savedParam2;

    public WeaponToggle(byte slot, int iconId) {
        this.focused = true;
        this.slot = slot;
        this.iconId = iconId;
    }

    public final void layout() {
        this.height = Display2.getImageHeight(this.iconId);
        // The row is one and a half icon heights tall.
        this.height += this.height / 2;
    }

    public final boolean handleKey(int key, boolean auto) {
        // Auto-repeat is ignored, so each press moves exactly one point.
        if (auto) return false;
        switch (key) {
            case 3: {
                GameStats.decrement(this.slot);
                return false;
            }
            case 7: {
                // The popup shows the slot's two text ids separated by a delay item, and is relaid
                // out before it is pushed as the new scene.
                ScrollMenu menu = new ScrollMenu(21);
                menu.addItem(new TextBlock(GameStats.getTableA(this.slot)));
                menu.addItem(new DelayItem(5));
                menu.addItem(new TextBlock(GameStats.getTableB(this.slot)));
                menu.actionParam1 = 4101;
                menu.actionCode = 1;
                menu.relayout();
                HG.pushScene(menu);
                return true;
            }
            case 4: {
                GameStats.increment(this.slot);
                return false;
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        Gauge.draw(g, ScrollMenu.clipX + ScrollMenu.clipWidthSave / 2, ScrollMenu.clipY + ScrollMenu.clipHeightSave / 2, this.iconId, GameStats.getCounter(this.slot), this.isCurrent());
    }

    public final void tick() {
        super.tick();
        ScrollMenu sm = HG.topScene();
        // The top scene's action code and parameters are saved before being replaced with 12 and
        // 1, so `reset` can put them back.
        this.savedCode = sm.actionCode;
        this.savedParam1 = sm.actionParam1;
        this.savedParam2 = sm.actionParam2;
        sm.actionCode = 12;
        sm.actionParam1 = 1;
    }

    public final void reset() {
        super.reset();
        ScrollMenu sm = HG.topScene();
        sm.actionCode = this.savedCode;
        sm.actionParam1 = this.savedParam1;
        sm.actionParam2 = this.savedParam2;
    }
}
