/*
 * Makes a JPEG thumbnail of one image file. The constructor fixes the directory and the file name;
 * resizeFix reads the image, scales it to fit a box without changing its shape, writes it beside
 * the source and returns the new name. path is joined to fileName as is, so it must end with a
 * separator.
 */
package common.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 缩略图：读入 path + fileName，按比例缩放后在同一目录写成 JPEG
 */
public class Thumbnail {

  private String path;
  private String fileName;

  public Thumbnail(String path, String fileName) {
    this.path = path;
    this.fileName = fileName;
  }

  /**
   * 保持宽高比缩放到 width × height 之内，写成 base_ext.jpg（photo.png 为 photo_png.jpg）
   *
   * @return 缩略图文件名
   */
  public String resizeFix(int width, int height) throws IOException {
    BufferedImage src = ImageIO.read(new File(path + fileName));
    if (src == null) {
      throw new IOException("不能读取图片：" + path + fileName);
    }
    // The smaller ratio makes the image fit both bounds. For example, 200×100 into 94×94 gives
    // min(0.47, 0.94) = 0.47, so 94×47; 50×100 gives 0.94, so 47×94. Images smaller than the box
    // are enlarged.
    double scale = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
    // At least one pixel, so a very thin image still gives a valid buffer.
    int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
    int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
    BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = dest.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    // Transparent pixels are painted white, because the RGB target has no alpha.
    g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
    g.dispose();
    // fileName must contain a dot. The last dot splits base from extension, so a.b.png becomes
    // a.b_png.jpg.
    int dot = fileName.lastIndexOf(".");
    String destName = fileName.substring(0, dot) + "_" + fileName.substring(dot + 1) + ".jpg";
    // Any existing file with that name is overwritten.
    ImageIO.write(dest, "jpg", new File(path + destName));
    return destName;
  }
}
