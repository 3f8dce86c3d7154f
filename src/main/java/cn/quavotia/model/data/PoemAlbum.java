package cn.quavotia.model.data;

/**
 * 诗词专辑（DataInterface.getPoemAlbum 的元素）
 */
public class PoemAlbum {
}
