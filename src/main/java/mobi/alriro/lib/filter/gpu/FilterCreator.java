/*
 * Maps each FilterType value to a ready-made GPU filter or filter chain through one static factory
 * method. Each call starts from a fresh stage list and a fresh center point at (0.5, 0.5), then
 * the switch picks one recipe: a few cases return a single filter directly, while most add stages
 * to the list in a fixed order and wrap it in a GpuFilterGroup. Image-, curve- and dat-backed
 * stages come from FilterLoader, given the Context and a path such as filter/..., light/... or
 * mirror/..., while parametric stages are built with literal numbers. The class has no fields, so
 * nothing is kept between calls, and a type without a case reaches the default branch and throws.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.adjust.BrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.ContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.ExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GammaFilter;
import mobi.alriro.lib.filter.gpu.adjust.GaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.adjust.HighlightShadowFilter;
import mobi.alriro.lib.filter.gpu.adjust.HueFilter;
import mobi.alriro.lib.filter.gpu.adjust.PresetAdjustFilter;
import mobi.alriro.lib.filter.gpu.adjust.RGBFilter;
import mobi.alriro.lib.filter.gpu.adjust.SaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.SharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.SoftLightFilter;
import mobi.alriro.lib.filter.gpu.adjust.WhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.art.BeautyFilter;
import mobi.alriro.lib.filter.gpu.art.PaintStyleFilter;
import mobi.alriro.lib.filter.gpu.art.SketchStyleFilter;
import mobi.alriro.lib.filter.gpu.base.BaseFilter;
import mobi.alriro.lib.filter.gpu.base.GpuFilterGroup;
import mobi.alriro.lib.filter.gpu.blend.AddBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ChromaKeyBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ColorBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ColorBurnBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ColorDodgeBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.DarkenBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.DifferenceBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.DissolveBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.DivideBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ExclusionBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.HardLightBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.HueBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.LightBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.LightenBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.LinearBurnBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.LuminosityBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.MapBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.MapSelfBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.MultiplyBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.NormalBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.OverlayBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.SaturationBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.ScreenBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.SoftLightBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.SourceOverBlendFilter;
import mobi.alriro.lib.filter.gpu.blend.SubtractBlendFilter;
import mobi.alriro.lib.filter.gpu.effect.AbaoFilter;
import mobi.alriro.lib.filter.gpu.effect.EmbossFilter;
import mobi.alriro.lib.filter.gpu.effect.InvertFilter;
import mobi.alriro.lib.filter.gpu.effect.LookupFilter;
import mobi.alriro.lib.filter.gpu.effect.MonochromeFilter;
import mobi.alriro.lib.filter.gpu.effect.NoFilter;
import mobi.alriro.lib.filter.gpu.effect.OpacityFilter;
import mobi.alriro.lib.filter.gpu.effect.PixelationFilter;
import mobi.alriro.lib.filter.gpu.effect.PosterizeFilter;
import mobi.alriro.lib.filter.gpu.effect.SepiaFilter;
import mobi.alriro.lib.filter.gpu.effect.ShadeTintFilter;
import mobi.alriro.lib.filter.gpu.effect.SobelEdgeDetectionFilter;
import mobi.alriro.lib.filter.gpu.effect.ThreeXThreeConvolutionFilter;
import mobi.alriro.lib.filter.gpu.effect.ToneCurveFilter;
import mobi.alriro.lib.filter.gpu.effect.ToneCurveMapFilter;
import mobi.alriro.lib.filter.gpu.mirror.MirrorFilter;
import mobi.alriro.lib.filter.gpu.scene.HslAdjustFilter;
import mobi.alriro.lib.filter.gpu.scene.LowSaturationFilter;
import mobi.alriro.lib.filter.gpu.util.FilterValueConverter;
import mobi.alriro.lib.filter.gpu.vignette.NormalVignetteFilter;
import mobi.alriro.lib.filter.gpu.effect.VignetteBlurFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteBrightnessFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteColorInvertFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteContrastFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteCurveFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteExposureFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteGammaFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteGrayscaleFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteHueFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteMapSelfBlendFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteSharpnessFilter;
import mobi.alriro.lib.filter.gpu.vignette.VignetteToneCurveMapFilter;
import mobi.alriro.lib.filter.gpu.effect.ZoomBlurFilter;

/**
 * 滤镜 创建器
 */
public class FilterCreator {
    /**
     * Builds the filter for one type. The result is either a single BaseFilter subclass or a
     * GpuFilterGroup, which this method stores in a BaseFilter variable, so GpuFilterGroup is
     * itself usable as a BaseFilter. Callers should not assume which form a type yields: NOFILTER,
     * ABAO and most DAT_ cases return a bare filter, while OLD_T7AM wraps one curve stage in a
     * group. A null type fails at the switch with a NullPointerException, because a Java switch on
     * an enum dereferences its argument.
     */
    public static BaseFilter createFilter(Context context, FilterType type) {
        // Holds the stages of a multi-stage recipe. Cases append to it and then pass it to
        // GpuFilterGroup, so the order of the add calls is the order of the stages in the group's
        // list. COM_FILTER_GROUP builds its own list instead, and cases that return a bare filter
        // leave this one empty.
        List<BaseFilter> filterList = new LinkedList<BaseFilter>();
        // Every case assigns this before its break and the default throws, so the null here is
        // never the value a case leaves behind; the method adds no null check of its own on the
        // way out.
        BaseFilter returnFilter = null;
        // Shared focus point for the vignette stages. It is final only as a reference, which is
        // why cases such as AMARO, MAYFAIR, BWRetro and CLARENDON can still overwrite its x and y
        // before building their stages. Since a new PointF is made on every call, those changes
        // never carry into a later call. All center coordinates used in this method lie between 0
        // and 1, with (0.5, 0.5) as the default.
        final PointF center = new PointF();
        center.x = 0.5f;
        center.y = 0.5f;
        // Every case ends in break, so exactly one recipe runs per call. Locals declared inside a
        // case, such as lomoPathFilter, center3, hsl and shade, share one scope with the whole
        // switch body: a new local needs a name no other case uses, and a later case may use an
        // earlier case's variable only by assigning it first, as the SCENE_W_ cases do with hsl.
        switch (type) {
            // Wraps one tone-map image from the test folder in a group, the same shape as the
            // production tone-map presets, so it exercises the same path through
            // FilterLoader.createImageFilter and GpuFilterGroup.
            case TEST:
                filterList.add(FilterLoader.createImageFilter(context, "filter/test/Fotor_yj.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Returned bare rather than in a group, so a caller that checks for GpuFilterGroup
            // sees a plain filter for this type.
            case NOFILTER:
                returnFilter = new NoFilter();
                break;
            // The OLD_ curve presets each load one .acv file from filter/curves/acv and wrap it in
            // a single-stage group; only the file name changes between them, so adding another one
            // means copying this three-line pattern with a new path.
            case OLD_T7AM:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/7AM.acv"));
                // Wrapping even a single stage means a caller receives a GpuFilterGroup for this
                // type, not the curve filter itself, which matches most other presets in this
                // method.
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_Y1974:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/1974.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_ABSINTH:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Absinth.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BUENOS_AIRES:
                // The asset name contains a space; the path string must match the file name
                // exactly, space included, as must "Royal Blue.acv" below.
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Buenos Aires.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_DENIM:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Denim.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_ROYAL_BLUE:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Royal Blue.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_SMOKY:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Smoky.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_TOASTER:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/Toaster.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // OLD_BK1 to OLD_BK7 screen-blend one bokeh texture over the frame. Note that
            // createBlendFilter takes the blend class before the path, the reverse of
            // createImageFilter, which takes the path before the class; mixing them up in a new
            // case will not compile, since the types differ.
            case OLD_BK1:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh1.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK2:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh2.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK3:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh3.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK4:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh4.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK5:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh5.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK6:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh6.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BK7:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/bokeh/bokeh7.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Same bokeh pattern as the cases above, but bokeh8 is combined with
            // MultiplyBlendFilter rather than ScreenBlendFilter, so changing the class here
            // changes this preset alone.
            case OLD_BK8:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/bokeh/bokeh8.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            // Sketch-style chain of three stages: saturation 0 is added first, so both textures
            // are blended onto the desaturated frame; the paper texture is multiplied and then the
            // pencil texture is screened, in that order of adding.
            case OLD_SKETCH:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/art/paper.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/pencil.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Swaps the texture roles compared with OLD_SKETCH: here the pencil texture is
            // multiplied and the old paper is screened, still after the saturation 0 stage.
            case OLD_CLASSICSKETCH:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/art/pencil.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/oldpaper.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Both textures use ScreenBlendFilter here. pencil.jpg is the same path the two sketch
            // cases above load, so changing that file changes all three presets.
            case OLD_COLORSKETCH:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/pencil.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/colorpencil.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Two texture stages and no desaturation: the blot texture is screened first, then the
            // kraft paper is multiplied.
            case OLD_KRAFT:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/blot.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/art/kraft.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Same two-step shape as OLD_KRAFT, screen then multiply, with the spot and oldpaper2
            // textures.
            case OLD_OLDPHOTO:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/spot.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/art/oldpaper2.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // The three-stage variant of the OLD_OLDPHOTO pattern: saturation 0 comes first, then
            // the movie spot texture is screened and the old movie texture multiplied.
            case OLD_OLDMOVIE:
                filterList.add(new SaturationFilter(0F));
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/art/moviespot.jpg"));
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/art/oldmovie.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // The _SHOT presets multiply one PNG from filter/lens over the frame. They share base
            // names with the OLD_ curve presets but load separate files, so editing a curve file
            // does not affect its shot counterpart and the reverse.
            case OLD_Y1974_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/1974.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_ABSINTH_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/absinth02.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_BUENOS_AIRES_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/buenos_aires.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_DENIM_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/denim.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // DENIM has two shot variants, denim.png and denim02.png, each bound to its own enum
            // constant.
            case OLD_DENIM2_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/denim02.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_ROYAL_BLUE_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/royalblue.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_SMOKY_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/smoky.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case OLD_TOASTER_SHOT:
                filterList.add(FilterLoader.createBlendFilter(context, MultiplyBlendFilter.class, "filter/lens/toaster.png"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Most DAT_ presets return the loader's filter directly, with no group around it,
            // unlike the OLD_ and image-map presets; callers get whatever type createDatFilter
            // builds.
            case DAT_BANBO:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/banbo.dat");
                break;
            case DAT_BETTERSKIN:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/better_skin.dat");
                break;
            case DAT_DEEPWHITE:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/deep_white.dat");
                break;
            case DAT_HDR:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/HDR.dat");
                break;
            case DAT_JDHDR:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/jingdianHDR.dat");
                break;
            case DAT_NATURALWHITE:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/natural_white.dat");
                break;
            case DAT_SKINSMOOTH:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/skin_smooth.dat");
                break;
            case DAT_SUNNY:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/sunny.dat");
                break;
            case DAT_SWEETY:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/sweety.dat");
                break;
            // DAT_ZIRAN is one of the DAT_ cases that needs a group, because a second stage
            // follows the dat curve.
            case DAT_ZIRAN:
                filterList.add(FilterLoader.createDatFilter(context, "filter/Dat/zi_ran.dat"));
                // The three literal values fix this stage's settings; the SOFTLIGHT case further
                // down builds the same class with its no-argument constructor instead.
                filterList.add(new SoftLightFilter(0.002f, -0.2f, 0.8f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // lake_path.dat and lomo_path.dat are loaded here as ordinary dat filters;
            // lomo_path.dat is also read by DAT_LOMO below through a hand-built
            // VignetteCurveFilter, so one file feeds two presets.
            case DAT_LANDIAOPATH:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/lake_path.dat");
                break;
            case DAT_LANDIAO:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/lan_diao.dat");
                break;
            case DAT_XIAOZHEN:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/xiao_zhen.dat");
                break;
            case DAT_LOMOPATH:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/lomo_path.dat");
                break;
            // DAT_LOMO builds its curve stages by hand instead of through createDatFilter, because
            // each stage also takes the center point and two numbers, and the first needs the
            // inverse flag. The chain is curve, brightness vignette, curve.
            case DAT_LOMO:
                // First stage: the lomo_path curve at the shared center with 0.2 and 0.75; its
                // curve data is supplied through the stream set just below.
                VignetteCurveFilter lomoPathFilter = new VignetteCurveFilter(center, 0.2f, 0.75f);
                try {
                    // The stream is opened from the app's assets with the same relative path style
                    // FilterLoader receives elsewhere, and handed to the filter; this method keeps
                    // no reference to it afterwards.
                    lomoPathFilter.setCurveStream(context.getAssets().open("filter/Dat/lomo_path.dat"));
                } catch (IOException e) {
                    // A failed open is only logged. Execution continues, so the filter still gets
                    // its curve type and inverse flag and is added to the chain, without a stream
                    // from this call.
                    e.printStackTrace();
                }
                // The same "dat" curve type string is set on both curve stages of this preset,
                // after the stream has been given.
                lomoPathFilter.setCurveType("dat");
                // Only this first stage is marked inverse; lomoFilter below keeps its default.
                // That flag, the file and the first number, 0.2 here against 0.3 there, are what
                // differ between the two curve stages.
                lomoPathFilter.setInverse(true);
                filterList.add(lomoPathFilter);
                // A brightness vignette sits between the two curve stages; it shares the 0.3 and
                // 0.75 pair with the second curve stage.
                filterList.add(new VignetteBrightnessFilter(center, 0f, -0.2f, 0.3f, 0.75f));

                // Second curve stage at the same center; it reads lomo.dat rather than
                // lomo_path.dat.
                VignetteCurveFilter lomoFilter = new VignetteCurveFilter(center, 0.3f, 0.75f);
                // A failed open is handled the same way as for the first stage: logged, then the
                // stage is still configured and added.
                try {
                    lomoFilter.setCurveStream(context.getAssets().open("filter/Dat/lomo.dat"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lomoFilter.setCurveType("dat");
                filterList.add(lomoFilter);
                returnFilter = new GpuFilterGroup(filterList);

                break;

            // The dat curve is added before the saturation 0 stage here, the reverse of the OLD_
            // sketch cases and most BW presets, which desaturate first.
            case DAT_HEIBAI:
                filterList.add(FilterLoader.createDatFilter(context, "filter/Dat/hei_bai.dat"));
                filterList.add(new SaturationFilter(0f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case DAT_WEIMEI:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/wei_mei.dat");
                break;
            case DAT_SHENLAN:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/shen_lan.dat");
                break;
            case DAT_QINGXIN:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/qing_xin.dat");
                break;
            case DAT_FENNEN:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/fen_nen.dat");
                break;
            case DAT_QIUSE:
                returnFilter = FilterLoader.createDatFilter(context, "filter/Dat/qiu_se.dat");
                break;
            // Five stages: contrast 0.85 and saturation 0.75, then a brightness vignette, then
            // hui_yi.dat loaded by two separate calls, which puts two list entries for that curve
            // into the group.
            case DAT_HUIYI:
                filterList.add(new ContrastFilter(0.85f));
                filterList.add(new SaturationFilter(0.75f));
                // The only brightness vignette in this method whose first number is negative; the
                // others use values from 0 to 0.18.
                filterList.add(new VignetteBrightnessFilter(center, -0.1f, -0.3f, 0.3f, 0.75f));
                filterList.add(FilterLoader.createDatFilter(context, "filter/Dat/hui_yi.dat"));
                filterList.add(FilterLoader.createDatFilter(context, "filter/Dat/hui_yi.dat"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // ABAO2 needs no asset or Context: AbaoFilter is built with its no-argument
            // constructor and returned bare.
            case ABAO2:
                returnFilter = new AbaoFilter();
                break;

            // ABAO instead loads abao.png as a lookup image and also returns it without a group,
            // so ABAO and ABAO2 yield different filter classes.
            case ABAO:
                returnFilter = FilterLoader.createImageFilter(context, "filter/Dat/abao.png", LookupFilter.class);
                break;

            // The lookup stage comes first, then brightness is lowered by 0.1; this is one of the
            // few lookup presets with a parametric stage after the image.
            case RIXI:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Dat/rixi.png", LookupFilter.class));
                filterList.add(new BrightnessFilter(-0.1f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // center is moved to (0.55, 0.45) before any stage is built, so all three
            // center-taking stages here use that point; the contrast stage at 1.1 takes no center.
            case AMARO:
                center.x = 0.55f;
                center.y = 0.45f;
                filterList.add(new ContrastFilter(1.1f));
                // createVignetteFilter takes the path, the center, two numbers and the class to
                // build. The tone-curve map here and the self-blend map below differ in their
                // first number, 0.2 here and 0.3 there, and share 0.75.
                filterList.add(FilterLoader.createVignetteFilter(context, "filter/Classic/Gloss/map.png", center, 0.2f, 0.75f, VignetteToneCurveMapFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.0f, -0.2f, 0.3f, 0.75f));
                filterList.add(FilterLoader.createVignetteFilter(context, "filter/Classic/Gloss/overlay_map.png", center, 0.3f, 0.75f, VignetteMapSelfBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Two full-frame image stages first, then three small brightness vignettes at
            // different points. center is changed only after the image stages, which do not take a
            // center, so the first vignette uses (0.3, 0.48).
            case MAYFAIR:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Versa/colorGradient.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Versa/colorOverlay.png", MapSelfBlendFilter.class));
                center.x = 0.3f;
                center.y = 0.48f;
                filterList.add(new VignetteBrightnessFilter(center, 0.08f, 0.0f, 0.1f, 0.25f));
                // Each extra spot needs its own PointF, so center3 and center4 are separate
                // objects and the three vignettes are given three distinct points: (0.3, 0.48),
                // (0.6, 0.55) and (0.53, 0.99).
                final PointF center3 = new PointF();
                center3.x = 0.6f;
                center3.y = 0.55f;
                filterList.add(new VignetteBrightnessFilter(center3, 0.05f, 0.0f, 0.1f, 0.2f));
                final PointF center4 = new PointF();
                center4.x = 0.53f;
                center4.y = 0.99f;
                filterList.add(new VignetteBrightnessFilter(center4, 0.1f, 0.0f, 0.1f, 0.25f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Same center and contrast as AMARO, with the Listless map, but only one brightness
            // vignette and no self-blend stage.
            case RISE:
                center.x = 0.55f;
                center.y = 0.45f;
                filterList.add(new ContrastFilter(1.1f));
                filterList.add(FilterLoader.createVignetteFilter(context, "filter/Classic/Listless/map.png", center, 0.2f, 0.75f, VignetteToneCurveMapFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.05f, -0.27f, 0.3f, 0.75f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Center moves to (0.6, 0.65). Unlike AMARO and RISE, the map here is a plain
            // full-frame ToneCurveMapFilter, not the vignette version, so only the brightness
            // stage uses the moved center.
            case HUDSON:
                center.x = 0.6f;
                center.y = 0.65f;
                filterList.add(new ContrastFilter(1.1f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Icy/map.png", ToneCurveMapFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.09f, -0.2f, 0.3f, 0.8f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Tone map, then a self-blend map from the same Fade folder, then a small 0.02
            // brightness lift, in that order.
            case VALENCIA:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Fade/map.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Fade/gradient_map.png", MapSelfBlendFilter.class));
                filterList.add(new BrightnessFilter(0.02f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Uses the default center (0.5, 0.5). The vignette is added before the tone map here,
            // while most presets add their map first.
            case XPRO2:
                filterList.add(new VignetteBrightnessFilter(center, 0.1f, -0.25f, 0.3f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Film/Kuc100/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Three stages in this order: soft-light self-blend map, brightness vignette at the
            // default center, then the Mild tone map.
            case SIERRA:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Mild/soft_light.png", MapSelfBlendFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.1f, -0.25f, 0.3f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Mild/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Desaturation is the third stage, after contrast and the vignette and before the
            // willow map, so the map is the last stage in the list.
            case WILLOW:
                center.x = 0.55f;
                center.y = 0.45f;
                filterList.add(new ContrastFilter(1.1f));
                filterList.add(new VignetteBrightnessFilter(center, 0.18f, -0.2f, 0.2f, 0.75f));
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/Selium/willowMap.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The brightness and sharpness vignettes share the default center and the trailing 0.2
            // and 0.75; the vignette_map self-blend is added last.
            case LOFI:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Film/Agx100/map.png", ToneCurveMapFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.06f, -0.2f, 0.2f, 0.75f));
                filterList.add(new VignetteSharpnessFilter(center, 0.3f, 0.0f, 0.2f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Film/Agx100/vignette_map.png", MapSelfBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Three Weson tone maps are added as three separate stages, then a 2D map self-blend
            // and a vignette at the default center.
            case EARLYBIRD:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/Weson/curves_map.png", ToneCurveMapFilter.class));
                // overlay_map is loaded with ToneCurveMapFilter here, while AMARO loads its own
                // overlay_map with VignetteMapSelfBlendFilter; the class passed in, not the file
                // name, decides which filter is built.
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/Weson/overlay_map.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/Weson/blowout_map.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/Weson/map_2d.png", MapSelfBlendFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.12f, -0.3f, 0.2f, 0.75f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Vignette first, then the Lethe map, the same order as XPRO2, with a second number of
            // -0.2 instead of -0.25.
            case SUTRO:
                filterList.add(new VignetteBrightnessFilter(center, 0.12f, -0.2f, 0.2f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/Lethe/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Vignette tone map at the default center with 0.3 and 0.75, then a brightness
            // vignette, then a full-frame colour-shift map.
            case TOASTER:
                filterList.add(FilterLoader.createVignetteFilter(context, "filter/Classic/Vigour/map.png", center, 0.3f, 0.75f, VignetteToneCurveMapFilter.class));
                filterList.add(new VignetteBrightnessFilter(center, 0.16f, -0.2f, 0.2f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Vigour/color_shift_map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Three Drama maps are added in the order luma, blowout, map, then saturation 0.6 as
            // the last stage.
            case BRANNAN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Drama/luma_map.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Drama/blowout_map.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Drama/map.png", ToneCurveMapFilter.class));
                filterList.add(new SaturationFilter(0.6f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Map first and desaturation second, the reverse of CHARMES and the other BW presets
            // below, which desaturate before their map.
            case INKWELL:
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/Kopan/map.png", ToneCurveMapFilter.class));
                filterList.add(new SaturationFilter(0f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // WALDEN through KELVIN each wrap a single tone map from its own folder; they differ
            // only in the asset path.
            case WALDEN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Pale/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case HEFE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Passion/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case NASHVILLE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Pizazz/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case Y1977:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Era/1977/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case KELVIN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Classic/Alone/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Saturation 0.7 and contrast 1.1 come before the vignette and the 1970 map.
            case Y1970:
                filterList.add(new SaturationFilter(0.7f));
                filterList.add(new ContrastFilter(1.1f));
                filterList.add(new VignetteBrightnessFilter(center, 0.18f, -0.2f, 0.2f, 0.75f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Era/1970/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Uses an .acv curve from the Era/1974 folder rather than a map image, unlike the
            // other Era presets.
            case Y1975:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/Era/1974/1974.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Loads the same filter/Era/1970/map.png as Y1970, but alone, without Y1970's
            // saturation, contrast and vignette stages; editing that image changes both presets.
            case Y1980:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Era/1970/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Desaturates and lowers exposure by 0.5 across the frame, then moves center to (0.35,
            // 0.35) for three vignette stages and finishes with an .acv curve. The move comes
            // after the two full-frame stages, which take no center, so only the vignettes use the
            // new point.
            case BWRetro:
                filterList.add(new SaturationFilter(0f));
                filterList.add(new ExposureFilter(-0.5f));
                center.x = 0.35f;
                center.y = 0.35f;
                // The exposure vignette is the only one here with 0.4 and 0.85 as its last two
                // numbers; the contrast and sharpness vignettes use 0.2 and 0.75.
                filterList.add(new VignetteExposureFilter(center, 0.2f, -0.5f, 0.4f, 0.85f));
                filterList.add(new VignetteContrastFilter(center, 0.7f, 1.2f, 0.2f, 0.75f));
                filterList.add(new VignetteSharpnessFilter(center, 0.18f, -0.45f, 0.2f, 0.75f));
                // The curve is the last stage, after all three vignettes.
                filterList.add(FilterLoader.createAcvFilter(context, "filter/BW/BWRetro/BWRetro.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Same four-stage shape as WILLOW, contrast, vignette, desaturate, map, but centered
            // at (0.35, 0.35) and with the ashby tone map.
            case ASHBY:
                center.x = 0.35f;
                center.y = 0.35f;
                filterList.add(new ContrastFilter(1.1f));
                filterList.add(new VignetteBrightnessFilter(center, 0.18f, -0.2f, 0.2f, 0.75f));
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/ashby/tonemap.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // BROOKLYN and HELENA sit in the BW folder but add no saturation stage, so their map
            // receives the frame's original colours.
            case BROOKLYN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/brooklyn/curves.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // CHARMES, DOGPATCH, GINGHAM, GINZA, MAVEN, MOON, SKYLINE, STINSON and VESPER all
            // desaturate before a single BW tone map; only the asset path differs among them.
            case CHARMES:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/charmes/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Three spot vignettes like MAYFAIR, at (0.3, 0.18), (0.45, 0.55) and (0.83, 0.99),
            // followed by desaturation and the Glacial1 map.
            case CLARENDON:
                center.x = 0.3f;
                center.y = 0.18f;
                filterList.add(new VignetteBrightnessFilter(center, 0.08f, 0.0f, 0.1f, 0.25f));
                // New names are needed because center3 and center4 are already declared earlier in
                // the same switch scope, by MAYFAIR.
                final PointF center5 = new PointF();
                center5.x = 0.45f;
                center5.y = 0.55f;
                filterList.add(new VignetteBrightnessFilter(center5, 0.05f, 0.0f, 0.1f, 0.2f));
                final PointF center6 = new PointF();
                center6.x = 0.83f;
                center6.y = 0.99f;
                filterList.add(new VignetteBrightnessFilter(center6, 0.1f, 0.0f, 0.1f, 0.25f));
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/clarendon/Glacial1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case DOGPATCH:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/dogpatch/curves1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case GINGHAM:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/gingham/curves1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case GINZA:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/ginza/curves1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case HELENA:
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/helena/epic_1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case MAVEN:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/maven/Lansdowne1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case MOON:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/moon/curves1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SKYLINE:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/skyline/curves.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case STINSON:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/stinson/curves.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VESPER:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/BW/vesper/map.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The VSCO presets wrap one tone-map JPEG from filter/Vintage/more; VSCO4, VSCO5 and
            // VSCO18 also desaturate first.
            case VSCO1:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/A4.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO2:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/A5.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO3:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/A6.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO4:
                // One of three VSCO presets with a saturation 0 stage ahead of the map.
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/B1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO5:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/B5.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO6:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/C1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO7:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/F2.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO8:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/G3.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO9:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/HB1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO10:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/HB2.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO11:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/M3.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO12:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/M5.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO13:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/P5.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO14:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/SE1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO15:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/SE2.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO16:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/SE3.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO17:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/T1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case VSCO18:
                filterList.add(new SaturationFilter(0f));
                filterList.add(FilterLoader.createImageFilter(context, "filter/Vintage/more/X1.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // From here through POSTERIZE, most single adjustment filters are built with their
            // no-argument constructors and returned bare, without a group.
            case SOFTLIGHT:
                returnFilter = new SoftLightFilter();
                break;
            case GSBLUR:
                returnFilter = new GaussianBlurFilter();
                break;
            case CONTRAST:
                returnFilter = new ContrastFilter();
                break;
            case GAMMA:
                returnFilter = new GammaFilter();
                break;
            case BRIGHTNESS:
                returnFilter = new BrightnessFilter();
                break;
            case SHARPEN:
                returnFilter = new SharpenFilter();
                break;
            case SATURATION:
                returnFilter = new SaturationFilter();
                break;
            case EXPOSURE:
                returnFilter = new ExposureFilter();
                break;
            case WHITE_BALANCE:
                returnFilter = new WhiteBalanceFilter();
                break;
            // Built with an array of three zeros, the default center and 0.3 and 0.75, and
            // returned bare.
            case VIGNETTE:
                returnFilter = new VignetteFilter(new float[]{0, 0, 0}, center, 0.3f, 0.75f);
                break;
            // Built through the loader with only the class and no image path, unlike the
            // image-backed presets that pass a map file.
            case TONE_CURVE_MAP:
                returnFilter = FilterLoader.createFilterOfClass(context, ToneCurveMapFilter.class);
                break;
            case MAPSELFBLEND:
                returnFilter = new MapSelfBlendFilter();
                break;
            case MAPBLEND:
                returnFilter = new MapBlendFilter();
                break;
            case INVERT:
                returnFilter = new InvertFilter();
                break;
            case PIXELATION:
                returnFilter = new PixelationFilter();
                break;
            case HUE:
                returnFilter = new HueFilter();
                break;
            case SEPIA:
                returnFilter = new SepiaFilter();
                break;
            case SOBEL_EDGE_DETECTION:
                returnFilter = new SobelEdgeDetectionFilter();
                break;
            // The kernel set below, read as three rows of three, is [-1 0 1], [-2 0 2], [-1 0 1],
            // the weights of the horizontal Sobel operator. Its entries sum to 0, so a flat patch,
            // e.g. nine pixels of value 0.4, gives 0.4 × 0 = 0. The cast is needed because
            // returnFilter is typed BaseFilter.
            case THREE_X_THREE_CONVOLUTION:
                returnFilter = new ThreeXThreeConvolutionFilter();
                ((ThreeXThreeConvolutionFilter) returnFilter).setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
                break;
            case EMBOSS:
                returnFilter = new EmbossFilter();
                break;
            case POSTERIZE:
                returnFilter = new PosterizeFilter();
                break;
            // Five Gaussian blur stages of identical strength are chained in a separate list. The
            // value 512f / 262144.0f is 1/512 = 0.001953125, since 262144 = 512 × 512, and a power
            // of two like this is held exactly as a float.
            case COM_FILTER_GROUP:
                List<BaseFilter> filters = new LinkedList<BaseFilter>();
                filters.add(new GaussianBlurFilter(512f / 262144.0f));
                filters.add(new GaussianBlurFilter(512f / 262144.0f));
                filters.add(new GaussianBlurFilter(512f / 262144.0f));
                filters.add(new GaussianBlurFilter(512f / 262144.0f));
                filters.add(new GaussianBlurFilter(512f / 262144.0f));
                returnFilter = new GpuFilterGroup(filters);
                break;

            // Explicit 0.0 and 1.0 instead of defaults; the same two-argument form appears with
            // other values in SCENE_MS, SCENE_SN and SCENE_NG.
            case HIGHLIGHT_SHADOW:
                returnFilter = new HighlightShadowFilter(0.0f, 1.0f);
                break;
            case MONOCHROME:
                returnFilter = new MonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                break;
            // OPACITY 1.0 and RGB 1.0, 1.0, 1.0 are passed explicitly; the LEMO_ presets below use
            // RGBFilter with other values.
            case OPACITY:
                returnFilter = new OpacityFilter(1.0f);
                break;
            case RGB:
                returnFilter = new RGBFilter(1.0f, 1.0f, 1.0f);
                break;
            case TONE_CURVE:
                returnFilter = new ToneCurveFilter();
                break;
            // The VIGNETTE_ cases each return one vignette filter, all at the default center; all
            // but VIGNETTE_HUE use 0.2 and 0.75 as their last two numbers, and VIGNETTE_HUE uses
            // 0.3 and 0.75.
            case VIGNETTE_BRIGHTNESS:
                returnFilter = new VignetteBrightnessFilter(center, 0.12f, -0.3f, 0.2f, 0.75f);
                break;
            case VIGNETTE_COLORINVERT:
                returnFilter = new VignetteColorInvertFilter(center, 0.0f, 1.0f, 0.2f, 0.75f);
                break;
            case VIGNETTE_CONTRAST:
                returnFilter = new VignetteContrastFilter(center, 0.9f, 1.5f, 0.2f, 0.75f);
                break;
            case VIGNETTE_EXPOSURE:
                returnFilter = new VignetteExposureFilter(center, 0.2f, -0.5f, 0.2f, 0.75f);
                break;
            case VIGNETTE_GAMMA:
                returnFilter = new VignetteGammaFilter(center, 0.9f, 1.5f, 0.2f, 0.75f);
                break;
            case VIGNETTE_GSBLUR:
                // 0.0026041667 equals 1/384 to float precision: 384 × 0.0026041667 ≈ 1.0000.
                returnFilter = new VignetteGaussianBlurFilter(center, 0.0f, 0.0026041667f, 0.2f, 0.75f);
                break;
            case VIGNETTE_GRAYSCALE:
                returnFilter = new VignetteGrayscaleFilter(center, 1.2f, 0.0f, 0.2f, 0.75f);
                break;
            case VIGNETTE_HUE:
                returnFilter = new VignetteHueFilter(center, 0.0f, 60.0f, 0.3f, 0.75f);
                break;
            case VIGNETTE_MAPSELFBLEND:
                // Same loader call as AMARO's self-blend stage but with the default center, 0.2
                // instead of 0.3, and no image path, and it is returned bare.
                returnFilter = FilterLoader.createVignetteFilter(context, "", center, 0.2f, 0.75f, VignetteMapSelfBlendFilter.class);
                break;
            case VIGNETTE_SHARPNESS:
                returnFilter = new VignetteSharpnessFilter(center, 0.3f, -0.7f, 0.2f, 0.75f);
                break;
            case VIGNETTE_TONECURVEMAP:
                returnFilter = FilterLoader.createVignetteFilter(context, "", center, 0.2f, 0.75f, VignetteToneCurveMapFilter.class);
                break;
            // The BLEND_ cases build each blend class through createFilterOfClass with no texture
            // path, so this method chooses no second image for them.
            case BLEND_DIFFERENCE:
                returnFilter = FilterLoader.createFilterOfClass(context, DifferenceBlendFilter.class);
                break;
            case BLEND_SOURCE_OVER:
                returnFilter = FilterLoader.createFilterOfClass(context, SourceOverBlendFilter.class);
                break;
            case BLEND_COLOR_BURN:
                returnFilter = FilterLoader.createFilterOfClass(context, ColorBurnBlendFilter.class);
                break;
            case BLEND_COLOR_DODGE:
                returnFilter = FilterLoader.createFilterOfClass(context, ColorDodgeBlendFilter.class);
                break;
            case BLEND_DARKEN:
                returnFilter = FilterLoader.createFilterOfClass(context, DarkenBlendFilter.class);
                break;
            case BLEND_DISSOLVE:
                returnFilter = FilterLoader.createFilterOfClass(context, DissolveBlendFilter.class);
                break;
            case BLEND_EXCLUSION:
                returnFilter = FilterLoader.createFilterOfClass(context, ExclusionBlendFilter.class);
                break;
            case BLEND_HARD_LIGHT:
                returnFilter = FilterLoader.createFilterOfClass(context, HardLightBlendFilter.class);
                break;
            case BLEND_LIGHTEN:
                returnFilter = FilterLoader.createFilterOfClass(context, LightenBlendFilter.class);
                break;
            case BLEND_ADD:
                returnFilter = FilterLoader.createFilterOfClass(context, AddBlendFilter.class);
                break;
            case BLEND_DIVIDE:
                returnFilter = FilterLoader.createFilterOfClass(context, DivideBlendFilter.class);
                break;
            case BLEND_MULTIPLY:
                returnFilter = FilterLoader.createFilterOfClass(context, MultiplyBlendFilter.class);
                break;
            case BLEND_OVERLAY:
                returnFilter = FilterLoader.createFilterOfClass(context, OverlayBlendFilter.class);
                break;
            case BLEND_SCREEN:
                returnFilter = FilterLoader.createFilterOfClass(context, ScreenBlendFilter.class);
                break;
            case BLEND_COLOR:
                returnFilter = FilterLoader.createFilterOfClass(context, ColorBlendFilter.class);
                break;
            case BLEND_HUE:
                returnFilter = FilterLoader.createFilterOfClass(context, HueBlendFilter.class);
                break;
            case BLEND_SATURATION:
                returnFilter = FilterLoader.createFilterOfClass(context, SaturationBlendFilter.class);
                break;
            case BLEND_LUMINOSITY:
                returnFilter = FilterLoader.createFilterOfClass(context, LuminosityBlendFilter.class);
                break;
            case BLEND_LINEAR_BURN:
                returnFilter = FilterLoader.createFilterOfClass(context, LinearBurnBlendFilter.class);
                break;
            case BLEND_SOFT_LIGHT:
                returnFilter = FilterLoader.createFilterOfClass(context, SoftLightBlendFilter.class);
                break;
            case BLEND_SUBTRACT:
                returnFilter = FilterLoader.createFilterOfClass(context, SubtractBlendFilter.class);
                break;
            case BLEND_CHROMA_KEY:
                returnFilter = FilterLoader.createFilterOfClass(context, ChromaKeyBlendFilter.class);
                break;
            case BLEND_NORMAL:
                returnFilter = FilterLoader.createFilterOfClass(context, NormalBlendFilter.class);
                break;

            // The scene presets add stage types in one order: brightness, saturation, contrast,
            // sharpen, white balance, then optional highlight/shadow and vignette. SCENE_MS is the
            // only SCENE_ case with both optional stages, seven in all.
            case SCENE_MS:
                filterList.add(new BrightnessFilter(0.05f));
                filterList.add(new SaturationFilter(1.1582757f));
                filterList.add(new ContrastFilter(1.4586205f));
                filterList.add(new SharpenFilter(0.4229886f));
                filterList.add(new WhiteBalanceFilter(5270.1147f));
                filterList.add(new HighlightShadowFilter(0.37659633f, 0.6542146f));
                // The vignette values passed to NormalVignetteFilter across the scene and LEMO_
                // presets range from 0.866 to about 1.34; VIGNETTE_NORMAL uses 0.8.
                filterList.add(new NormalVignetteFilter(1.0161124f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // SCENE_SN and SCENE_NG keep the highlight/shadow stage but add no vignette, six
            // stages each.
            case SCENE_SN:
                filterList.add(new BrightnessFilter(0.059866f));
                filterList.add(new SaturationFilter(1.1310344f));
                filterList.add(new ContrastFilter(1.1677182f));
                filterList.add(new SharpenFilter(0.5f));
                filterList.add(new WhiteBalanceFilter(6504.31f));
                filterList.add(new HighlightShadowFilter(0.2095685f, 0.8061302f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_NG:
                filterList.add(new BrightnessFilter(0.1591954f));
                filterList.add(new SaturationFilter(1.379885f));
                filterList.add(new ContrastFilter(1.265517f));
                filterList.add(new SharpenFilter(0.5287356f));
                filterList.add(new WhiteBalanceFilter(5133.6206f));
                filterList.add(new HighlightShadowFilter(0.26747108f, 0.643678f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // SCENE_RL, SCENE_SGD and SCENE_FJ stop after white balance, five stages each.
            case SCENE_RL:
                filterList.add(new BrightnessFilter(0.0655174f));
                filterList.add(new SaturationFilter(1.7224138f));
                filterList.add(new ContrastFilter(1.2310346f));
                filterList.add(new SharpenFilter(0.2804598f));
                filterList.add(new WhiteBalanceFilter(6778.736f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_SGD:
                filterList.add(new BrightnessFilter(0.020115f));
                filterList.add(new SaturationFilter(1.2752872f));
                filterList.add(new ContrastFilter(1.1448278f));
                filterList.add(new SharpenFilter(0.5632186f));
                filterList.add(new WhiteBalanceFilter(5321.839f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_FJ:
                filterList.add(new BrightnessFilter(0.066f));
                filterList.add(new SaturationFilter(1.411f));
                filterList.add(new ContrastFilter(1.231f));
                filterList.add(new SharpenFilter(0.28f));
                filterList.add(new WhiteBalanceFilter(4500f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The LEMO_ presets follow the scene order but end with a NormalVignetteFilter and an
            // RGBFilter with three factors, instead of a highlight/shadow stage.
            case LEMO_JD:
                filterList.add(new BrightnessFilter(0.06752875f));
                filterList.add(new SaturationFilter(1.547414f));
                filterList.add(new ContrastFilter(1.2873555f));
                filterList.add(new SharpenFilter(0.48850575f));
                filterList.add(new WhiteBalanceFilter(5639.368f));
                filterList.add(new NormalVignetteFilter(0.9181035f));
                filterList.add(new RGBFilter(1.0948275f, 1.1954023f, 0.98563224f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_PY:
                filterList.add(new BrightnessFilter(0.0890805f));
                filterList.add(new SaturationFilter(1.1163793f));
                filterList.add(new ContrastFilter(1.2270114f));
                filterList.add(new SharpenFilter(0.534483f));
                filterList.add(new WhiteBalanceFilter(7467.6724f));
                filterList.add(new NormalVignetteFilter(1.3275863f));
                filterList.add(new RGBFilter(1.1666665f, 1.0790232f, 0.7557467f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_PR:
                filterList.add(new BrightnessFilter(0.10201175f));
                filterList.add(new SaturationFilter(1.2844827f));
                filterList.add(new ContrastFilter(1.2356323f));
                filterList.add(new SharpenFilter(0.5114945f));
                filterList.add(new WhiteBalanceFilter(6734.9136f));
                filterList.add(new NormalVignetteFilter(1.3265085f));
                filterList.add(new RGBFilter(1.2715517f, 1.0488505f, 1.0272988f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_PB:
                filterList.add(new BrightnessFilter(0.0416665f));
                filterList.add(new SaturationFilter(1.086207f));
                filterList.add(new ContrastFilter(0.988506f));
                filterList.add(new SharpenFilter(0.37931025f));
                filterList.add(new WhiteBalanceFilter(4400.1436f));
                filterList.add(new NormalVignetteFilter(1.3394397f));
                filterList.add(new RGBFilter(1.0114943f, 1.0100574f, 1.0847702f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_PO:
                filterList.add(new BrightnessFilter(0.068966f));
                filterList.add(new SaturationFilter(0.810345f));
                filterList.add(new ContrastFilter(1.16092f));
                filterList.add(new SharpenFilter(0.344828f));
                filterList.add(new WhiteBalanceFilter(6522.9883f));
                filterList.add(new NormalVignetteFilter(1.112069f));
                filterList.add(new RGBFilter(1.316092f, 1.086207f, 0.867816f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // LEMO_JDR, LEMO_JDY and LEMO_JDB share identical brightness, saturation, contrast,
            // sharpen and vignette values; only white balance and the RGB factors differ, so a
            // change to the shared values has to be made in all three.
            case LEMO_JDR:
                filterList.add(new BrightnessFilter(0.074713f));
                filterList.add(new SaturationFilter(0.856322f));
                filterList.add(new ContrastFilter(1.218391f));
                filterList.add(new SharpenFilter(0.45977f));
                filterList.add(new WhiteBalanceFilter(5316.092f));
                filterList.add(new NormalVignetteFilter(0.866379f));
                filterList.add(new RGBFilter(1.517241f, 0.971264f, 0.977012f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_JDY:
                filterList.add(new BrightnessFilter(0.074713f));
                filterList.add(new SaturationFilter(0.856322f));
                filterList.add(new ContrastFilter(1.218391f));
                filterList.add(new SharpenFilter(0.45977f));
                filterList.add(new WhiteBalanceFilter(7025.8623f));
                filterList.add(new NormalVignetteFilter(0.866379f));
                filterList.add(new RGBFilter(1.431034f, 1.143678f, 0.735632f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LEMO_JDB:
                filterList.add(new BrightnessFilter(0.074713f));
                filterList.add(new SaturationFilter(0.856322f));
                filterList.add(new ContrastFilter(1.218391f));
                filterList.add(new SharpenFilter(0.45977f));
                filterList.add(new WhiteBalanceFilter(4511.494f));
                filterList.add(new NormalVignetteFilter(0.866379f));
                filterList.add(new RGBFilter(1.183908f, 1.114943f, 1.649425f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The only LEMO_ preset with a negative brightness value.
            case LEMO_PB2:
                filterList.add(new BrightnessFilter(-0.034483f));
                filterList.add(new SaturationFilter(1.04023f));
                filterList.add(new ContrastFilter(0.988506f));
                filterList.add(new SharpenFilter(0.275862f));
                filterList.add(new WhiteBalanceFilter(4267.241f));
                filterList.add(new NormalVignetteFilter(1.12069f));
                filterList.add(new RGBFilter(1.149425f, 1.04023f, 0.718391f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The FILM_ presets start from an .acv curve and then add stages whose values come
            // from FilterValueConverter, given signed progress numbers, e.g. 30 for contrast and
            // -23 for saturation here.
            case FILM_A4:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/A4.acv"));
                // The converter is called once, while the chain is built, so each stage is
                // constructed with a plain number; this method does not consult the converter
                // again.
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(30f)));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-23f)));
                filterList.add(new HueFilter(3f));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Stage order varies between FILM_ presets: A5 adds saturation and hue before
            // contrast, while A4 adds contrast first.
            case FILM_A5:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/A5.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-30f)));
                filterList.add(new HueFilter(-7f));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(100f)));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_A6:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/A6.acv"));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(58f)));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-12f)));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_ADEN:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/ADEN.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-52f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(-25f)));
                filterList.add(new HueFilter(-5f));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Saturation progress -100 is the most negative value used in this method; FILM_B1,
            // FILM_B5 and FILM_X1 use it.
            case FILM_B1:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/B1.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-100f)));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            // The only FILM_ preset with no .acv curve; its chain is just two converted values.
            case FILM_B5:
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-100f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(100f)));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_CREMA:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/CREMA.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-33f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(-50f)));
                filterList.add(new BrightnessFilter(FilterValueConverter.toSharpnessFactor(5f)));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_HB1:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/HB1.acv"));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(100f)));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-40f)));
                filterList.add(new HueFilter(-7f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_LUDWIG:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/LUDWING.acv"));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(64f)));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-20f)));
                filterList.add(new HueFilter(8f));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Uses the one-argument HighlightShadowFilter constructor, unlike the two-argument
            // form in the scene presets; FILM_SLUMBER does the same with 7.
            case FILM_M5:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/M5.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-20f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(50f)));
                filterList.add(new HighlightShadowFilter(FilterValueConverter.toSharpnessFactor(5f)));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            case FILM_SLUMBER:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/SLUMBER.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-40f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(-7f)));
                filterList.add(new HueFilter(5f));
                filterList.add(new HighlightShadowFilter(FilterValueConverter.toSharpnessFactor(7f)));

                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Four stages like the other FILM_ presets, then a ShadeTintFilter as the fifth.
            case FILM_T1:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/T1.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-4f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(-50f)));
                filterList.add(new HueFilter(-1f));

                ShadeTintFilter shade = new ShadeTintFilter(0xff888888);
                // Intensity is set after construction and before the filter is added, so the stage
                // enters the list already configured.
                shade.setIntensity(0.45f);
                filterList.add(shade);

                returnFilter = new GpuFilterGroup(filterList);
                break;

            case FILM_X1:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/curves/acv/X1.acv"));
                filterList.add(new SaturationFilter(FilterValueConverter.saturationFromProgress(-100f)));
                filterList.add(new ContrastFilter(FilterValueConverter.contrastFromProgress(26f)));

                returnFilter = new GpuFilterGroup(filterList);
                break;

            // hsl is declared in this case; the later SCENE_W_ cases reassign it, which the shared
            // switch scope allows, and each assignment creates a new HslAdjustFilter.
            case SCENE_W_FIREWORK:
                HslAdjustFilter hsl = new HslAdjustFilter();
                // Every SCENE_W_ setValues call ends with 0.0 and 1.0; only the first three
                // numbers differ from preset to preset.
                hsl.setValues(0, 0.81F, 0.7058824F, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_W_NIGHT:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.05882353f, 1.8F, 0.75686276f, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_W_SUNSET:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.0f, 0.75F, 1.0F, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case SCENE_W_BACKLIT:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.11764706f, 1.2F, 0.9098039f, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case SCENE_W_BRIGHTEN:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.0f, 1.5F, 0.7921569f, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case SCENE_W_DARKEN:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.05490196f, 0.64F, 1.0F, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Uses LowSaturationFilter instead of an HslAdjustFilter, so hsl is not touched here.
            case SCENE_W_LOWSAT:
                filterList.add(new LowSaturationFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_W_HIGHSAT:
                hsl = new HslAdjustFilter();
                hsl.setValues(0.06666667f, 1.0F, 0.7529412f, 0.0F, 1.0F);
                filterList.add(hsl);
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // The SCENE_F_ presets each wrap one tone-map JPEG from filter/Scene whose name
            // follows the case name.
            case SCENE_F_BACKLIT:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_backlit.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_CLOUDY:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_cloudy.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_DARKEN:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_darken.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_FLASH:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_flash.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_FLUORESCENT:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_fluorescent.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case SCENE_F_FOOD:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_food.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_LANDSCAPE:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_landscape.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_NIGHT:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_night.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case SCENE_F_PORTRAIT:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_portrait.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_SANDSNOW:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_sandsnow.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_SHADE:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_shade.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_SUNSET:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_sunset.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_F_THEATRE:

                filterList.add(FilterLoader.createImageFilter(context, "filter/Scene/scene_theatre.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            // The SCENE_WN_ presets follow the SCENE_F_ pattern with assets from filter/SceneW.
            case SCENE_WN_FENGJING:

                filterList.add(FilterLoader.createImageFilter(context, "filter/SceneW/scene_w_fengjing.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_WN_SHIWU:

                filterList.add(FilterLoader.createImageFilter(context, "filter/SceneW/scene_w_shiwu.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case SCENE_WN_YANHUO:

                filterList.add(FilterLoader.createImageFilter(context, "filter/SceneW/scene_w_yanhuo.jpg", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            // LOOKUP_01 to LOOKUP_21 wrap one LookupFilter image each from the same folder; the
            // folder name in each path must match the asset folder exactly as written.
            case LOOKUP_01:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup01.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_02:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup02.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_03:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup03.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_04:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup04.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_05:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup05.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_06:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup06.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_07:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup07.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_08:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup08.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_09:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup09.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_10:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup10.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_11:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup11.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_12:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup12.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_13:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup13.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_14:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup14.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_15:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup15.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_16:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup16.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_17:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup17.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_18:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup18.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_19:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup19.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_20:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup20.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case LOOKUP_21:

                filterList.add(FilterLoader.createImageFilter(context, "filter/lookupFliter/lookup21.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Y1978 and the named presets after it mostly use LookupFilter, but LEMON, ORANGE,
            // PEAR and ROSE build ToneCurveMapFilter from their images.
            case Y1978:
                filterList.add(FilterLoader.createImageFilter(context, "filter/1978.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //独白
            case ALONE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Alone.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //苹果
            case APPLE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/apple.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //香蕉
            case BANANA:
                filterList.add(FilterLoader.createImageFilter(context, "filter/banana.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //黑莓
            case BLACKBERRY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/blackberry.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //樱桃
            case CHERRY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/cherry.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //钻石
            case DIAMOND:
                filterList.add(FilterLoader.createImageFilter(context, "filter/diamond.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case DREAM:
                filterList.add(FilterLoader.createImageFilter(context, "filter/Dream.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //榴莲
            case DURIAN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/durian.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //葡萄
            case GRAPE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/grape.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // One of the four named presets here built with ToneCurveMapFilter rather than
            // LookupFilter.
            case LEMON:
                filterList.add(FilterLoader.createImageFilter(context, "filter/lemon.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case ORANGE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/orange.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PEAR:
                filterList.add(FilterLoader.createImageFilter(context, "filter/pear.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            case ROSE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/rose.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //爱
            case LOVE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/love.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //回忆
            case MEMORIES:
                filterList.add(FilterLoader.createImageFilter(context, "filter/memories.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //想念
            case MISS:
                filterList.add(FilterLoader.createImageFilter(context, "filter/miss.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //记忆
            case MOMORY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/momory.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case MORNING:
                filterList.add(FilterLoader.createImageFilter(context, "filter/morning.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case OCEAN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/ocean.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //天空
            case SKY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/sky.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //雪
            case SNOW:
                filterList.add(FilterLoader.createImageFilter(context, "filter/snow.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //草莓
            case STAWBERRY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/stawberry.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //夏天
            case SUMMER:
                filterList.add(FilterLoader.createImageFilter(context, "filter/summer.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //金星
            case VENUS:
                filterList.add(FilterLoader.createImageFilter(context, "filter/venus.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            //年轻
            case YOUNG:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Young.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            //光效
            case COOL:
                filterList.add(FilterLoader.createImageFilter(context, "light/cool.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // A PresetAdjustFilter with its default settings goes ahead of the light texture here
            // and in GREENSILK, REDSILK, ROSY and TEXTURE.
            case COOLIGHT:
                filterList.add(new PresetAdjustFilter());
                filterList.add(FilterLoader.createImageFilter(context, "light/coolight.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case GREENSILK:
                filterList.add(new PresetAdjustFilter());
                filterList.add(FilterLoader.createImageFilter(context, "light/greensilk.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Uses ScreenBlendFilter for its texture rather than LightBlendFilter, then the
            // sky.jpg lookup that SKY also loads.
            case LIGHT:
                filterList.add(FilterLoader.createImageFilter(context, "light/light.png", ScreenBlendFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/sky.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // Lookup first, then the light texture; REDFOX below adds its two stages in the
            // opposite order.
            case LIGHTEN:
                filterList.add(FilterLoader.createImageFilter(context, "filter/summer.png", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/lighten.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case PURPLE:
                filterList.add(FilterLoader.createImageFilter(context, "light/purple.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // The light texture is added before the lookup here; the lookup image is the
            // blackberry.png that BLACKBERRY uses.
            case REDFOX:
                filterList.add(FilterLoader.createImageFilter(context, "light/redfox.png", LightBlendFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/blackberry.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case REDSILK:
                filterList.add(new PresetAdjustFilter());
                filterList.add(FilterLoader.createImageFilter(context, "light/redsilk.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case ROSY:
                filterList.add(new PresetAdjustFilter());
                filterList.add(FilterLoader.createImageFilter(context, "light/rosy.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TEXTURE:
                filterList.add(new PresetAdjustFilter());
                filterList.add(FilterLoader.createImageFilter(context, "light/texture.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case WARM:
                filterList.add(FilterLoader.createImageFilter(context, "light/warm.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            //镜像
            case M1:
                filterList.add(FilterLoader.createImageFilter(context, "mirror/m1.png", LookupFilter.class));
                filterList.add(new MirrorFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case M2:
                filterList.add(FilterLoader.createImageFilter(context, "mirror/m2.png", LookupFilter.class));
                filterList.add(new MirrorFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case M3:
                filterList.add(FilterLoader.createImageFilter(context, "mirror/m3.png", LookupFilter.class));
                filterList.add(new MirrorFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case M4:
                filterList.add(FilterLoader.createImageFilter(context, "mirror/m4.jpg", LookupFilter.class));
                filterList.add(new MirrorFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case M5:
                filterList.add(FilterLoader.createImageFilter(context, "mirror/m5.png", LookupFilter.class));
                filterList.add(new MirrorFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Uses its own blurCenter at (0.5, 0.5) rather than the shared center. The two
            // VignetteBlurFilter stages share that point and 0.3 and 0.75, and differ only in the
            // last value, 1.5 then 3; both also take the Context.
            case VIGNETTE_BLUR:
                final PointF blurCenter = new PointF();
                blurCenter.x = 0.5f;
                blurCenter.y = 0.5f;
                filterList.add(new VignetteBlurFilter(context, blurCenter, 0.3f, 0.75f, 1.5f));
                filterList.add(new VignetteBlurFilter(context, blurCenter, 0.3f, 0.75f, 3f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // ZoomBlurFilter takes the Context, as VignetteBlurFilter does, and is the only stage
            // in its group.
            case VIGNETTE_ZOOM:
                filterList.add(new ZoomBlurFilter(context));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // A single NormalVignetteFilter at 0.8, below the 0.866 to about 1.34 range the scene
            // and LEMO_ presets use.
            case VIGNETTE_NORMAL:
                filterList.add(new NormalVignetteFilter(0.8f));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            // BeautyFilter with its no-argument constructor, wrapped in a one-stage group.
            case BEAUTY:
                filterList.add(new BeautyFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // LIGHT_1 to LIGHT_21 pair a numbered texture from the light folder with
            // LightBlendFilter; some cases first add a lookup or tone-map stage.
            case LIGHT_1:
                filterList.add(FilterLoader.createImageFilter(context, "light/1.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_2:
                filterList.add(FilterLoader.createImageFilter(context, "light/2.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Loads the same Warm.jpg lookup as TONE_WARM before the texture.
            case LIGHT_3:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Warm.jpg", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/3.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_4:
                filterList.add(FilterLoader.createImageFilter(context, "light/4.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_5:
                filterList.add(FilterLoader.createImageFilter(context, "light/5.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_6:
                filterList.add(FilterLoader.createImageFilter(context, "light/6.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_7:
                filterList.add(FilterLoader.createImageFilter(context, "light/7.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Pure.png goes through ToneCurveMapFilter here, as in TONE_PURE, not through
            // LookupFilter.
            case LIGHT_8:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Pure.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/8.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_9:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Morning.jpg", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/9.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // love.png is shared with LOVE; likewise LIGHT_14 shares cherry.png with CHERRY,
            // LIGHT_15 stawberry.png with STAWBERRY and LIGHT_20 venus.png with VENUS, so editing
            // such an image changes both presets.
            case LIGHT_10:
                filterList.add(FilterLoader.createImageFilter(context, "filter/love.png", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/10.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_11:
                filterList.add(FilterLoader.createImageFilter(context, "light/11.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_12:
                filterList.add(FilterLoader.createImageFilter(context, "filter/13.jpg", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/12.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_13:
                filterList.add(FilterLoader.createImageFilter(context, "light/13.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_14:
                filterList.add(FilterLoader.createImageFilter(context, "filter/cherry.png", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/14.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_15:
                filterList.add(FilterLoader.createImageFilter(context, "filter/stawberry.png", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/15.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_16:
                filterList.add(FilterLoader.createImageFilter(context, "light/16.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_17:
                filterList.add(FilterLoader.createImageFilter(context, "light/17.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_18:
                filterList.add(FilterLoader.createImageFilter(context, "light/18.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_19:
                filterList.add(FilterLoader.createImageFilter(context, "filter/1978.jpg", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/19.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case LIGHT_20:
                filterList.add(FilterLoader.createImageFilter(context, "filter/venus.png", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/20.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // tone_lookup/Apple.jpg is the image TONE_APPLE uses; the APPLE case loads a different
            // file, filter/apple.jpg.
            case LIGHT_21:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Apple.jpg", LookupFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "light/21.png", LightBlendFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            // The TONE_ presets each wrap one image from filter/tone_lookup; all use LookupFilter
            // except TONE_PURE.
            case TONE_YOUNG:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Young.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_WARM:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Warm.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_NATURAL:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Natural.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_ROMANCE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Romance.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_PURE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Pure.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_TIME:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Time.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Loads Morning.png, while LIGHT_9 loads Morning.jpg from the same folder; they are
            // two different asset paths.
            case TONE_MORNING:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Morning.png", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_ONCE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Once.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_CUPCAKE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Cupcake.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_FROYO:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Froyo.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_ECLAIR:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Eclair.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_APPLE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Apple.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_CHERRY:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Cherry.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_COCONUT:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Coconut.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_FILTER_15:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/15.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_PINK:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Pink.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_YELLOW:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Yellow.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_HULK:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Hulk.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case TONE_BLUE:
                filterList.add(FilterLoader.createImageFilter(context, "filter/tone_lookup/Blue.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;


            // The numbered BLEND_ presets screen-blend a numbered texture; BLEND_2 and BLEND_3
            // then add a lookup from another numbered image.
            case BLEND_1:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/20.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case BLEND_2:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/21.jpg"));
                filterList.add(FilterLoader.createImageFilter(context, "filter/11.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;
            case BLEND_3:
                filterList.add(FilterLoader.createBlendFilter(context, ScreenBlendFilter.class, "filter/22.jpg"));
                filterList.add(FilterLoader.createImageFilter(context, "filter/10.jpg", LookupFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // PIXEL_P1 to PIXEL_P12 each wrap one .acv curve from filter/acv; the file numbers do
            // not follow the case numbers, e.g. PIXEL_P6 loads T08.
            case PIXEL_P1:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T02.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P2:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T03.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P3:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T04.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P4:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T05.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P5:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T06.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P6:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T08.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P7:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T09.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P8:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T10.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P9:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T13.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P10:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T14.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P11:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T15.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P12:
                filterList.add(FilterLoader.createAcvFilter(context, "filter/acv/T16.acv"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // PIXEL_P13 to PIXEL_P16 chain two tone maps from the same folder, the _1 file then
            // the _2 file; PIXEL_P17 and PIXEL_P18 use one map each.
            case PIXEL_P13:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N2/n2_1.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/N2/n2_2.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P14:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N3/n3_1.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/N3/n3_2.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P15:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N4/n4_1.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/N4/n4_2.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P16:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N5/n5_1.png", ToneCurveMapFilter.class));
                filterList.add(FilterLoader.createImageFilter(context, "filter/N5/n5_2.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P17:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N8/n8_1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P18:
                filterList.add(FilterLoader.createImageFilter(context, "filter/N9/m9_1.png", ToneCurveMapFilter.class));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Soft-light blend of a water texture, then PaintStyleFilter with 7; PIXEL_P20 puts a
            // PresetAdjustFilter between the two, and PIXEL_P22 uses the same 7 after an additive
            // paint texture.
            case PIXEL_P19:
                filterList.add(FilterLoader.createBlendFilter(context, SoftLightBlendFilter.class, "filter/blend/water.jpg"));
                filterList.add(new PaintStyleFilter(7));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P20:
                filterList.add(FilterLoader.createBlendFilter(context, SoftLightBlendFilter.class, "filter/blend/water.jpg"));
                filterList.add(new PresetAdjustFilter());
                filterList.add(new PaintStyleFilter(7));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Sketch texture blended with soft light, then a preset adjustment, then
            // SketchStyleFilter with its default settings.
            case PIXEL_P21:
                filterList.add(FilterLoader.createBlendFilter(context, SoftLightBlendFilter.class, "filter/blend/sketch_texture.jpg"));
                filterList.add(new PresetAdjustFilter());
                filterList.add(new SketchStyleFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            case PIXEL_P22:
                filterList.add(FilterLoader.createBlendFilter(context, AddBlendFilter.class, "filter/blend/paint.jpg"));
                filterList.add(new PaintStyleFilter(7));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // A single additive blend with the coal texture and no style stage.
            case PIXEL_P23:
                filterList.add(FilterLoader.createBlendFilter(context, AddBlendFilter.class, "filter/blend/coal.jpg"));
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Additive pencil texture followed by PresetAdjustFilter, with no style stage.
            case PIXEL_P24:
                filterList.add(FilterLoader.createBlendFilter(context, AddBlendFilter.class, "filter/blend/pencil.jpg"));
                filterList.add(new PresetAdjustFilter());
                returnFilter = new GpuFilterGroup(filterList);
                break;

            // Reached by any FilterType constant without a case above; adding a new enum constant
            // therefore needs a matching case here, or this call throws IllegalStateException at
            // run time.
            default:
                throw new IllegalStateException("No filter of that type!");
        }

        // Returns the one object built by the chosen case; each call makes a fresh list and, where
        // used, a fresh GpuFilterGroup, so callers do not share these with other calls.
        return returnFilter;
    }

}
