/*
 * Animates a marquee region owned by a ContactStore while its running flag stays true. Each pass
 * draws one step, sleeps, advances the store's offset and repaints the store's rectangle on the
 * shared canvas. Every 25 ticks it also switches the top-bar label between the account label and
 * the store's alternate label and repaints that bar. The thread reads and writes the store's
 * offset and label through static accessors, so the store and the thread share that state.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

final class MarqueeThread extends Thread {
  private ContactStore marquee;
  private final int step;

  MarqueeThread(ContactStore marquee, int step) {
    this.marquee = marquee;
    this.step = step;
  }

  public final void run() {
    while (ContactStore.isRunning(this.marquee)) {
      this.marquee.drawStep(this.step);
      try {
        // A tick lasts about 300 ms plus drawing time, so with the 25-tick reset below the label
        // changes roughly every 7.5 seconds.
        Thread.sleep(300L);
        ContactStore.setOffset(this.marquee, ContactStore.getOffset(this.marquee) + 1);
        HBMain.instance.canvas.repaint(ContactStore.getX(this.marquee), ContactStore.getY(this.marquee), ContactStore.getWidth(this.marquee), ContactStore.getHeight(this.marquee));
        // every 25 ticks the label toggles between the account label and the alternate one
        if (ContactStore.getOffset(this.marquee) == 25) {
          if (ContactStore.getCurrentLabel(this.marquee).equals(AccountStore.getLabel())) {
            ContactStore.setLabel(this.marquee, ContactStore.getAltLabel(this.marquee));
          } else {
              ContactStore.setLabel(this.marquee, AccountStore.getLabel());
          }

            // Resetting the offset keeps it within 0 to 25; the repaint below covers only the
            // label's width and the top bar height plus 2 pixels.
            ContactStore.setOffset(this.marquee, 0);
          HBMain.instance.canvas.repaint(0, 0, ContactStore.getLabelWidth(this.marquee), HBMain.instance.canvas.topBarHeight + 2);
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

  }
}
