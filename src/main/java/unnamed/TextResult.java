package unnamed;

/**
 * 服务器返回结果数据
 *
 */
public final class TextResult extends BaseResponse {
    //相关解析后的文本内容
    public String text;
}
