/*
 * Holds one list entry's text fields and an integer count, each set and read through plain
 * accessors; the code can be set here but has no getter.
 */
package unnamed;

public final class ListItem extends BaseResponse {
  private String code;
  private String title;
  private String imageUrl;
  private String description;
  private String remark;
  private String price;
  private int count;

  public final String getImageUrl() {
    return this.imageUrl;
  }

  public final void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getRemark() {
    return this.remark;
  }

  public final void setRemark(String remark) {
    this.remark = remark;
  }

  public final String getPrice() {
    return this.price;
  }

  public final void setPrice(String price) {
    this.price = price;
  }

  public final void setCode(String code) {
    this.code = code;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  /**
   * Joins code, title, image URL, price, description and remark with commas, in that order; count
   * is not included, and a null field is appended as the text "null".
   */
  public final String toString() {
    StringBuffer buffer;
    (
        buffer = new StringBuffer()).append(this.code).append(",").append(this.title)
      .append(",").append(this.imageUrl).append(",").append(this.price).append(",")
      .append(this.description).append(",").append(this.remark);
    return buffer.toString();
  }
}
