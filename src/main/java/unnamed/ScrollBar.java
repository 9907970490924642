/*
 * Tracks scroll positions for an area and draws proportional thumbs at its right edge and below
 * it. Callers size it with init (content pixel sizes) or setRange (page and total counts), move it
 * with the scroll methods, setPosition or handleClick, and read the result back with getPosition.
 * A move recomputes the thumb pixel from its index as index * track / max + origin, or pins the
 * thumb at the track end. In plain mode the vertical index also moves by whole pages, and
 * pageIndex is kept in step. Thumb images come from MenuManager and are rescaled with Painter
 * whenever their size differs from the computed thumb size.
 */
package unnamed;

import com.hb.talk.frame.HBMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBar {
   private boolean visible;
   private int left;
   private int top;
   private int areaWidth;
   private int areaHeight;
   /**
    * The thumbs are 20 px until init or setRange recomputes them.
    */
   private int thumbWidth = 20;
   private int thumbHeight = 20;
   private int thumbX;
   private int thumbY;
   /**
    * Pixel travel of each thumb: the area size minus the thumb size.
    */
   private int xTrack;
   private int yTrack;
   /**
    * itemCount is the number of horizontal steps; maxPosition is the largest vertical index.
    */
   private int itemCount;
   private int maxPosition;
   /**
    * Current indices; thumbX and thumbY are derived from them.
    */
   private int hIndex;
   private int vIndex;
   private int margin;
   private int pageSize;
   private int totalSize;
   /**
    * pageTotal and pageIndex are only updated in plain mode.
    */
   private int pageTotal;
   private int pageIndex;
   private int alignment;
   /**
    * Plain mode steps the vertical index by pages on left and right and skips the dark track fill.
    */
   private boolean plain = false;
   private Image thumbImage = null;
   private Image horizontalThumbImage = null;
   private Painter painter;

   public ScrollBar(int x, int y, int width, int height, int margin, int alignment, boolean plain) {
      this.margin = margin;
      this.alignment = alignment;
      this.plain = plain;
      this.areaWidth = width;
      this.areaHeight = height;
      // alignment & 3: 1 = horizontal bar, 2 = vertical bar, 3 = both
      if((this.alignment & 3) == 1) {
         this.thumbX = x;
         this.xTrack = this.areaWidth - this.thumbWidth;
         this.hIndex = 0;
      } else if((this.alignment & 3) == 2) {
         this.thumbY = y;
         this.yTrack = this.areaHeight - this.thumbHeight;
         this.vIndex = 0;
      } else if((this.alignment & 3) == 3) {
         this.thumbX = x;
         this.xTrack = this.areaWidth - this.thumbWidth;
         this.hIndex = 0;
         this.thumbY = y;
         this.yTrack = this.areaHeight - this.thumbHeight;
         this.vIndex = 0;
      }

      this.painter = new Painter();
      this.left = x;
      this.top = y;
      this.pageIndex = 0;
      this.visible = true;
   }

   public final void paint(Graphics g) {
      if(this.visible) {
         if((this.alignment & 3) == 1) {
            this.paintHorizontal(g);
         } else if((this.alignment & 3) == 2) {
            this.paintVertical(g);
         } else if((this.alignment & 3) == 3) {
            this.paintVertical(g);
            this.paintHorizontal(g);
         }
      }

   }

   private void paintVertical(Graphics g) {
      if(this.thumbImage != null) {
         if(!this.plain) {
            g.setColor(23, 27, 30);
            // The track and thumb sit at x = areaWidth minus the image width, which is the right
            // edge when the area starts at x 0.
            g.fillRect(this.areaWidth - this.thumbImage.getWidth(), this.top, this.thumbImage.getWidth(), this.areaHeight);
         }

         g.drawImage(this.thumbImage, this.areaWidth - this.thumbImage.getWidth(), this.thumbY, 0);
      }

   }

   private void paintHorizontal(Graphics g) {
      if(this.horizontalThumbImage != null) {
         if(!this.plain) {
            g.setColor(23, 27, 30);
            // The horizontal track is drawn just below the area and is two pixels taller than its
            // thumb.
            g.fillRect(0, this.top + this.areaHeight, this.areaWidth, this.horizontalThumbImage.getHeight() + 2);
         }

         g.drawImage(this.horizontalThumbImage, this.thumbX, this.top + this.areaHeight, 0);
      }

   }

   public final void scrollUp() {
      if(this.vIndex > 0) {
         --this.vIndex;
         // Example: vIndex 3, yTrack 100, maxPosition 10 and top 20 give thumbY = 300 / 10 + 20 =
         // 50.
         this.thumbY = this.vIndex * this.yTrack / this.maxPosition + this.top;
         if(this.thumbY < this.top) {
            this.thumbY = this.top;
         }

         if(this.plain) {
            // With pageSize 5, vIndex 7 gives page 1, but vIndex 5 gives 5 / 5 - 1 = page 0: an
            // index on a page boundary counts toward the page before it.
            if(this.vIndex % this.pageSize != 0) {
               this.pageIndex = this.vIndex / this.pageSize;
               return;
            }

            this.pageIndex = this.vIndex / this.pageSize - 1;
         }
      }

   }

   public final void scrollDown() {
      if(this.vIndex < this.maxPosition) {
         ++this.vIndex;
         // At the last index the thumb is pinned to the bottom of the track.
         if(this.vIndex == this.maxPosition) {
            if((this.alignment & 3) != 1 && (this.alignment & 3) != 3) {
               this.thumbY = this.areaHeight - this.thumbHeight + this.top;
            } else {
               this.thumbY = this.areaHeight - this.thumbHeight + this.top;
            }
         } else {
            this.thumbY = this.vIndex * this.yTrack / this.maxPosition + this.top;
         }

         // Clamping keeps the thumb's bottom inside the area.
         if(this.thumbY + this.thumbHeight > this.top + this.areaHeight) {
            this.thumbY = this.top + this.areaHeight - this.thumbHeight;
         }

         if(this.plain) {
            if(this.vIndex % this.pageSize != 0) {
               this.pageIndex = this.vIndex / this.pageSize;
               return;
            }

            this.pageIndex = this.vIndex / this.pageSize - 1;
         }
      }

   }

   public final void scrollLeft() {
      if(this.plain) {
         if(this.vIndex > 0) {
            // Steps back one page and snaps to that page's start: with pageSize 5, vIndex 12
            // becomes 7, then page 1, then vIndex 5.
            this.vIndex -= this.pageSize;
            if(this.vIndex < 0) {
               this.vIndex = 0;
            }

            this.pageIndex = this.vIndex / this.pageSize;
            this.vIndex = this.pageIndex * this.pageSize;
            this.thumbY = this.vIndex * this.yTrack / this.maxPosition + this.top;
            return;
         }
      } else if(this.hIndex > 0) {
         --this.hIndex;
         // Outside plain mode this moves one horizontal step.
         this.thumbX = this.hIndex * this.xTrack / this.itemCount + this.left;
      }

   }

   public final void scrollRight() {
      if(this.plain) {
         if(this.pageIndex < this.pageTotal - 1) {
            ++this.pageIndex;
            // The last page shows the final pageSize rows. With pageSize 5 and totalSize 13
            // (pageTotal 3), page 2 gives (2 - 1) * 5 + (13 - 10) = 8, the same as 13 - 5.
            if(this.pageIndex == this.pageTotal - 1) {
               if(this.pageTotal < 3) {
                  this.vIndex = this.totalSize - this.pageSize;
               } else {
                  this.vIndex = (this.pageIndex - 1) * this.pageSize + (this.totalSize - this.pageIndex * this.pageSize);
               }
            } else {
               this.vIndex = this.pageIndex * this.pageSize;
            }

            this.thumbY = this.vIndex * this.yTrack / this.maxPosition + this.top;
            return;
         }
      } else if(this.hIndex < this.itemCount) {
         ++this.hIndex;
         // At the last step the thumb is pinned to areaWidth - thumbWidth.
         if(this.hIndex == this.itemCount) {
            if((this.alignment & 3) != 2 && (this.alignment & 3) != 3) {
               this.thumbX = this.areaWidth - this.thumbWidth;
               return;
            }

            this.thumbX = this.areaWidth - this.thumbWidth;
            return;
         }

         this.thumbX = this.hIndex * this.xTrack / this.itemCount + this.left;
      }

   }

   /**
    * Returns -1 for up, -2 for down, -3 for left, -4 for right and 0 for no hit. With both bars,
    * the horizontal result is discarded and the vertical one is returned.
    */
   public final int handleClick(int x, int y) {
      int result = 0;
      if((this.alignment & 3) == 1) {
         result = this.handleHorizontalClick(x, y);
      } else if((this.alignment & 3) == 2) {
         result = this.handleVerticalClick(x, y);
      } else if((this.alignment & 3) == 3) {
         this.handleHorizontalClick(x, y);
         result = this.handleVerticalClick(x, y);
      }

      return result;
   }

   private int handleHorizontalClick(int x, int y) {
      int result = 0;
      // The hit band lies within 5 px of the area's bottom edge. A click past the thumb jumps to
      // the end when the thumb is within 5 px of the right edge, and otherwise steps once.
      if(x < this.areaWidth && y > this.top + this.areaHeight - 5 && y < this.top + this.areaHeight + 5) {
         if(x > this.thumbX + this.horizontalThumbImage.getWidth()) {
            if(this.thumbX > this.areaWidth - 5) {
               this.setHorizontalIndex(this.itemCount);
            } else {
               this.scrollRight();
            }

            result = -4;
         } else if(x < this.thumbX) {
            if(this.thumbX < 10) {
               this.setHorizontalIndex(0);
            } else {
               this.scrollLeft();
            }

            result = -3;
         }
      }

      return result;
   }

   private int handleVerticalClick(int x, int y) {
      int result = 0;
      // The hit zone is the screen's rightmost 15 px, vertically inside the area. A thumb within
      // 10 px of either end jumps to that end; otherwise the bar steps once.
      if(y > this.top && y < this.top + this.areaHeight && x > HBMain.instance.canvas.screenWidth - 15) {
         if(y > this.thumbY + this.thumbImage.getHeight()) {
            if(this.thumbY > this.top + this.areaHeight - 10) {
               this.setPosition(this.maxPosition);
            } else {
               this.scrollDown();
            }

            result = -2;
         } else if(y > this.top && y < this.thumbY) {
            if(this.thumbY < this.top + 10) {
               this.setPosition(0);
            } else {
               this.scrollUp();
            }

            result = -1;
         }
      }

      return result;
   }

   public final void setRange(int pageSize, int totalSize) {
      this.maxPosition = totalSize - pageSize;
      this.pageSize = pageSize;
      this.totalSize = totalSize;
      // Example: areaHeight 100, totalSize 40 and margin 5 give 10000 / 200 = 50 px, capped at
      // areaHeight - margin.
      this.thumbHeight = this.areaHeight * this.areaHeight / (totalSize * this.margin);
      if(this.thumbHeight > this.areaHeight - this.margin) {
         this.thumbHeight = this.areaHeight - this.margin;
      }

      this.yTrack = this.areaHeight - this.thumbHeight;
      // The page count rounds up: totalSize 13 with pageSize 5 gives 3 pages.
      if(totalSize % this.pageSize != 0) {
         this.pageTotal = totalSize / this.pageSize + 1;
      } else {
         this.pageTotal = totalSize / this.pageSize;
      }

      this.updateImages();
   }

   public final void init(int itemCount, int maxPosition, int contentWidth, int contentHeight) {
      this.itemCount = itemCount;
      // Example: an area 200 px wide over content 400 px wide gives a 100 px thumb, capped at
      // areaWidth - margin.
      this.thumbWidth = this.areaWidth * this.areaWidth / contentWidth;
      if(this.thumbWidth > this.areaWidth - this.margin) {
         this.thumbWidth = this.areaWidth - this.margin;
      }

      this.xTrack = this.areaWidth - this.thumbWidth;
      this.maxPosition = maxPosition;
      this.thumbHeight = this.areaHeight * this.areaHeight / contentHeight;
      if(this.thumbHeight > this.areaHeight - this.margin) {
         this.thumbHeight = this.areaHeight - this.margin;
      }

      this.yTrack = this.areaHeight - this.thumbHeight;
      // Offsets are computed only for positive divisors, so empty content leaves both thumbs at
      // the origin.
      int xOffset = 0;
      int yOffset = 0;
      if(this.itemCount > 0) {
         xOffset = this.hIndex * this.xTrack / this.itemCount;
      }

      if(this.maxPosition > 0) {
         yOffset = this.vIndex * this.yTrack / this.maxPosition;
      }

      this.thumbX = xOffset + this.left;
      this.thumbY = yOffset + this.top;
      this.updateImages();
   }

   private void updateImages() {
      // Images are rescaled only when their size differs; otherwise the shared MenuManager image
      // is used as it is.
      if(MenuManager.getThumbImage().getHeight() != this.thumbHeight) {
         this.thumbImage = this.painter.scale(MenuManager.getThumbImage(), MenuManager.getThumbImage().getWidth(), this.thumbHeight, 0);
      } else {
         this.thumbImage = MenuManager.getThumbImage();
      }

      if(MenuManager.getHorizontalThumbImage().getWidth() != this.thumbWidth) {
         this.horizontalThumbImage = this.painter.scale(MenuManager.getHorizontalThumbImage(), this.thumbWidth, MenuManager.getHorizontalThumbImage().getHeight(), 0);
      } else {
         this.horizontalThumbImage = MenuManager.getHorizontalThumbImage();
      }

   }

   public final int getPageSize() {
      return this.pageSize;
   }

   public final void setPosition(int position) {
      // The position is clamped to the range 0 to maxPosition.
      if(position < 0) {
         position = 0;
      }

      if(position > this.maxPosition) {
         position = this.maxPosition;
      }

      this.vIndex = position;
      // As in init, a zero range leaves the thumb at the top.
      this.thumbY = (this.maxPosition > 0 ? this.vIndex * this.yTrack / this.maxPosition : 0) + this.top;
   }

   private void setHorizontalIndex(int index) {
      this.hIndex = index;
      this.thumbX = this.hIndex * this.xTrack / this.itemCount + this.left;
   }

   public final int getPosition() {
      return this.vIndex;
   }

   public final int getHorizontalIndex() {
      return this.hIndex;
   }

   /**
    * Hiding the bar stops all painting; it also requests garbage collection.
    */
   public final void release() {
      this.visible = false;
      System.gc();
   }
}
