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
      while(MainCanvas.hasDialog(this.owner)) {
         try {
            Thread.sleep((long)this.interval);
            // The offset cycles 0 to 11, so 11 wraps to 0.
            MainCanvas.setClockOffset(this.owner, (MainCanvas.getClockOffset(this.owner) + 1) % 12);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         this.owner.repaint();
      }

      // After the dialog closes, clears it and marks the browser ready.
      MainCanvas.clearDialog(this.owner, false);
      if(!this.owner.browser.ready) {
         this.owner.browser.ready = true;
      }

      this.owner.repaint();
   }

   RepaintThread(MainCanvas owner) {
      this(owner, (byte)0);
   }
}
