/*
 * Builds the sticker definition for a numeric index: each case creates one or more layers, each
 * sized as a fraction of the face bounds and pinned to a face anchor, and some cases add a bottom
 * border image. Layer arguments run width ratio, height ratio, then optionally horizontal and
 * vertical offsets as fractions of the face width and height, then the anchor. Asset folders are
 * numbered index plus one, matching the icon path StickerProvider builds. Groups come back without
 * a source type, context or cache key, and the provider fills those in.
 */
package mobi.alriro.facedetection.sticker;

public class StickerFactory {

    /**
     * Any index without a case, such as a negative one or 23, falls through the switch and returns
     * a group with no layers and no borders.
     */
    public static StickerGroup createSticker(int index) {
        StickerGroup sticker = new StickerGroup();

        // Both variables are reused for each addition; the group keeps each object it was given,
        // so reassigning sl afterwards does not change a layer already added.
        StickerLayer sl = null;
        StickerBorder border = null;
        switch (index) {
            case 0:
                // With a face 200 wide and 300 tall, this layer is 120 by 110.7 and centred at
                // half the width and 78 percent of the height, since MOUTH supplies those ratios
                // and the offsets default to 0.
                sl = new StickerLayer( 0.6f, 0.369f, StickerPlacer.AnchorPoint.MOUTH);
                sl.setAssetPath("facestickers/sticker_1/img_quantou.png");
                // Only cases 0, 1 and 22 attach a border, all on the bottom edge, with the image
                // taken from the same sticker folder.
                border = new StickerBorder();
                border.setEdge(StickerBorder.Edge.BOTTOM);
                border.setAssetPath("facestickers/sticker_1/img_quantou2.png");
                sticker.addLayer(sl);
                sticker.addBorder(border);
                break;
            case 1:
                sl= new StickerLayer(1, 0.470f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_2/img_gou2.png");
                border = new StickerBorder();
                border.setEdge(StickerBorder.Edge.BOTTOM);
                border.setAssetPath("facestickers/sticker_2/img_gou.png");
                sticker.addLayer(sl);
                sticker.addBorder(border);
                break;
            case 2:
                // Two layers: the HEAD layer is added first, so it comes before the NOSE layer in
                // the group's list.
                sl= new StickerLayer(1, 0.273f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_3/img_laoshu2.png");
                sticker.addLayer(sl);
                sl= new StickerLayer(0.15f, 0.122f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_3/img_laoshu.png");
                sticker.addLayer(sl);
                break;
            case 3:
                sl= new StickerLayer(1.05f, 0.389f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_4/img_tuzi.png");
                sticker.addLayer(sl);
                // The 0.15 vertical offset moves the anchor from 0.61 to 0.76 of the face height,
                // below the NOSE point.
                sl= new StickerLayer(1, 0.447f, 0, 0.15f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_4/img_tuzi2.png");
                sticker.addLayer(sl);
                break;
            case 4:
                // A negative offset lifts the anchor: HEAD already sits at -0.1 of the height, so
                // a further -0.1 puts the centre 20 percent of the face height above the top of
                // the bounds.
                sl= new StickerLayer(1.01f, 0.399f, 0, -0.1f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_5/img_yang2.png");
                sticker.addLayer(sl);
                sl= new StickerLayer(1.08f, 0.152f, 0, 0.2f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_5/img_yang.png");
                sticker.addLayer(sl);
                break;
            case 5:
                // FACE anchors at the centre of the bounds, and a height ratio above 1, here
                // 1.184, makes the layer taller than the face.
                sl= new StickerLayer(0.8f, 1.184f, 0, -0.09f, StickerPlacer.AnchorPoint.FACE);
                sl.setAssetPath("facestickers/sticker_6/face.png");
                sticker.addLayer(sl);
                break;
            case 6:
                sl= new StickerLayer(1.15f, 1.34f, 0, -0.1f, StickerPlacer.AnchorPoint.FACE);
                sl.setAssetPath("facestickers/sticker_7/face.png");
                sticker.addLayer(sl);
                break;
            case 7:
                sl= new StickerLayer(1.5f, 1.313f, 0, -0.08f, StickerPlacer.AnchorPoint.FACE);
                sl.setAssetPath("facestickers/sticker_8/face.png");
                sticker.addLayer(sl);
                break;
            case 8:
                sl= new StickerLayer(1.08f, 1.406f, 0, -0.08f, StickerPlacer.AnchorPoint.FACE);
                sl.setAssetPath("facestickers/sticker_9/face.png");
                sticker.addLayer(sl);
                break;
            case 9:
                // HEAD at -0.1 plus a -0.3 offset centres this layer at -0.4 of the face height,
                // well above the face bounds.
                sl= new StickerLayer(1.08f, 0.886f, 0, -0.3f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_10/face.png");
                sticker.addLayer(sl);
                sl = new StickerLayer(1, 0.344f, 0, 0.02f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_10/face2.png");
                sticker.addLayer(sl);
                break;
            case 10:
                // EYES at 0.38 plus a 0.75 offset centres this layer at 1.13 of the face height,
                // past the bottom of the bounds.
                sl= new StickerLayer(0.92f, 1.4f, 0, 0.75f, StickerPlacer.AnchorPoint.EYES);
                sl.setAssetPath("facestickers/sticker_11/face.png");
                sticker.addLayer(sl);
                break;
            case 11:
                sl= new StickerLayer(1.1f, 0.33f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_12/face1.png");
                sticker.addLayer(sl);
                sl = new StickerLayer(0.35f, 0.209f, 0, 0.02f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_12/face2.png");
                sticker.addLayer(sl);
                break;
            case 12:
                sl= new StickerLayer(1, 0.67f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_13/face1.png");
                sticker.addLayer(sl);
                sl = new StickerLayer(0.4f, 0.18f, 0, 0.02f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_13/face2.png");
                sticker.addLayer(sl);
                break;
            case 13:
                sl= new StickerLayer(1.25f, 0.925f, 0, -0.1f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_14/face.png");
                sticker.addLayer(sl);
                break;
            case 14:
                sl= new StickerLayer(0.9f, 0.441f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_15/face1.png");
                sticker.addLayer(sl);
                sl = new StickerLayer(0.8f, 0.18f, 0, 0.02f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_15/face2.png");
                sticker.addLayer(sl);
                break;
            case 15:
                sl= new StickerLayer(0.9f, 0.45f, StickerPlacer.AnchorPoint.EYES);
                sl.setAssetPath("facestickers/sticker_16/face.png");
                sticker.addLayer(sl);
                break;
            case 16:
                // MOUTH at 0.78 plus 0.76 gives 1.54, so this layer centres 0.54 face heights
                // below the bottom edge.
                sl= new StickerLayer(0.6f, 1.37f, 0, 0.76f, StickerPlacer.AnchorPoint.MOUTH);
                sl.setAssetPath("facestickers/sticker_17/face.png");
                sticker.addLayer(sl);
                break;
            case 17:
                sl= new StickerLayer(0.9f, 0.761f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_18/face.png");
                sticker.addLayer(sl);
                break;
            case 18:
                sl= new StickerLayer(1.6f, 1.418f, 0, 0.75f, StickerPlacer.AnchorPoint.EYES);
                sl.setAssetPath("facestickers/sticker_19/face.png");
                sticker.addLayer(sl);
                break;
            case 19:
                sl= new StickerLayer(1f, 0.457f, 0, 0.05f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_20/face.png");
                sticker.addLayer(sl);
                sl = new StickerLayer(0.3f, 0.191f, 0, 0.05f, StickerPlacer.AnchorPoint.NOSE);
                sl.setAssetPath("facestickers/sticker_20/face2.png");
                sticker.addLayer(sl);
                break;
            case 20:
                sl= new StickerLayer(0.95f, 0.693f, 0, -0.1f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_21/face.png");
                sticker.addLayer(sl);
                break;
            case 21:
                sl= new StickerLayer(0.95f, 1.08f, 0, 0.03f, StickerPlacer.AnchorPoint.FACE);
                sl.setAssetPath("facestickers/sticker_22/face.png");
                sticker.addLayer(sl);
                break;
            case 22:
                // The only nonzero horizontal offset: 0.1 moves the centre from half to 0.6 of the
                // face width.
                sl= new StickerLayer(1f, 0.86f, 0.1f, -0.2f, StickerPlacer.AnchorPoint.HEAD);
                sl.setAssetPath("facestickers/sticker_23/face.png");
                sticker.addLayer(sl);
                border = new StickerBorder();
                border.setEdge(StickerBorder.Edge.BOTTOM);
                border.setAssetPath("facestickers/sticker_23/static.png");
                sticker.addBorder(border);
                break;
        }

        return sticker;
    }
}
