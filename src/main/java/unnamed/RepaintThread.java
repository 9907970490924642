package unnamed;

/**
 * Spinner loop: while the owner has a dialog, it repaints every 100 ms.
 */
final class RepaintThread implements Runnable {
   private int interval;
   private MainCanvas owner;

   private RepaintThread(MainCanvas owner, byte marker) {
      this.owner = owner;
      this.interval = 100;
   }

   public final void run() {
      while(this.owner.isWaitShowing()) {
         try {
            Thread.sleep((long)this.interval);
            // The offset cycles 0 to 11, so 11 wraps to 0.
            MainCanvas.setClockOffset(this.owner, (MainCanvas.getClockOffset(this.owner) + 1) % 12);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.owner.repaint();
      }

      // After the dialog closes, marks the browser ready. The flag is left alone: a new wait may
      // already have set it again.
      if(!this.owner.browser.enabled) {
         this.owner.browser.enabled = true;
      }

      this.owner.repaint();
   }

   RepaintThread(MainCanvas owner) {
      this(owner, (byte)0);
   }
}
