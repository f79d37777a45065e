/*
 * Builds 15 groups of layout templates once, on the first getInstance call. Group k holds the
 * templates read from the asset folder templates/img_number_k, and every template in it is tagged
 * with group index k. Each template's JSON is read and parsed while the constructor runs, so that
 * first call loads all 109 files before it returns. Callers reach the templates through getGroup,
 * which turns a 1-based group number into a list position; the ItemProvider methods report the
 * group count but hand out no items.
 */
package fortune.camera.makemeselfiecamera.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.BitmapSource;
import mobi.alriro.lib.resource.manager.ItemProvider;

public class TemplateRepository implements ItemProvider {

    /**
     * Set by the first getInstance call and never replaced or cleared here, so all templates and
     * their parsed JSON stay reachable as long as this field holds them.
     */
    private static TemplateRepository instance;
    /**
     * Outer position k-1 holds group k. The inner order is the order the templates are added
     * below, which is what getGroup returns, and it does not follow the file numbers.
     */
    private List<List<Template>> templateGroups;
    private Context context;

    /**
     * If a file is missing or malformed, Template.loadJson catches the error and prints it. That
     * template's JSON stays null and construction carries on with the rest.
     */
    private TemplateRepository(Context context) {
        templateGroups = new ArrayList<>();
        this.context = context;


        // Group 1 has 9 templates. Position 0 comes from template3.json and position 1 from
        // template10.json, so a template's list position says nothing about its file number.
        List<Template> template1 = new ArrayList<>();
        // The arguments are cache key, asset path and group number; the path is opened through the
        // AssetManager exactly as written, relative to the assets root.
        template1.add(createTemplate(context, "t_1_1", "templates/img_number_1/template3.json", 1));
        // Every cache key is distinct across all groups. A few keys use a name such as
        // t_1_circular instead of a running number, and the running numbers skip that slot, so
        // t_1_2 sits at position 2.
        template1.add(createTemplate(context, "t_1_circular", "templates/img_number_1/template10.json", 1));
        template1.add(createTemplate(context, "t_1_2", "templates/img_number_1/template6.json", 1));
        template1.add(createTemplate(context, "t_1_3", "templates/img_number_1/template1.json", 1));
        template1.add(createTemplate(context, "t_1_4", "templates/img_number_1/template9.json", 1));
        template1.add(createTemplate(context, "t_1_5", "templates/img_number_1/template5.json", 1));
        template1.add(createTemplate(context, "t_1_6", "templates/img_number_1/template8.json", 1));
        template1.add(createTemplate(context, "t_1_7", "templates/img_number_1/template4.json", 1));
        template1.add(createTemplate(context, "t_1_8", "templates/img_number_1/template2.json", 1));
        // A group is appended only after it is fully built, so its outer position is its number
        // minus one; this list sits at position 0.
        templateGroups.add(template1);

        // Group 2 is the largest, with 14 templates that use template1.json through
        // template14.json once each, in a shuffled order.
        List<Template> template2 = new ArrayList<>();
        template2.add(createTemplate(context, "t_2_1", "templates/img_number_2/template3.json", 2));
        template2.add(createTemplate(context, "t_2_2", "templates/img_number_2/template10.json", 2));
        // Here the named key is at position 2, after t_2_1 and t_2_2; t_2_3 follows it at position
        // 3.
        template2.add(createTemplate(context, "t_2_circular", "templates/img_number_2/template14.json", 2));
        template2.add(createTemplate(context, "t_2_3", "templates/img_number_2/template1.json", 2));
        template2.add(createTemplate(context, "t_2_4", "templates/img_number_2/template11.json", 2));
        template2.add(createTemplate(context, "t_2_5", "templates/img_number_2/template6.json", 2));
        template2.add(createTemplate(context, "t_2_6", "templates/img_number_2/template12.json", 2));
        template2.add(createTemplate(context, "t_2_7", "templates/img_number_2/template4.json", 2));
        template2.add(createTemplate(context, "t_2_8", "templates/img_number_2/template13.json", 2));
        template2.add(createTemplate(context, "t_2_9", "templates/img_number_2/template9.json", 2));
        template2.add(createTemplate(context, "t_2_10", "templates/img_number_2/template5.json", 2));
        template2.add(createTemplate(context, "t_2_11", "templates/img_number_2/template8.json", 2));
        template2.add(createTemplate(context, "t_2_12", "templates/img_number_2/template2.json", 2));
        template2.add(createTemplate(context, "t_2_13", "templates/img_number_2/template7.json", 2));
        templateGroups.add(template2);

        // Group 3 has 7 templates. In every call of a group the last argument equals the folder
        // number, and it becomes the template's group index.
        List<Template> template3 = new ArrayList<>();
        template3.add(createTemplate(context, "t_3_1", "templates/img_number_3/template4.json", 3));
        template3.add(createTemplate(context, "t_3_circular", "templates/img_number_3/template7.json", 3));
        template3.add(createTemplate(context, "t_3_2", "templates/img_number_3/template3.json", 3));
        template3.add(createTemplate(context, "t_3_3", "templates/img_number_3/template1.json", 3));
        template3.add(createTemplate(context, "t_3_4", "templates/img_number_3/template5.json", 3));
        template3.add(createTemplate(context, "t_3_5", "templates/img_number_3/template2.json", 3));
        template3.add(createTemplate(context, "t_3_6", "templates/img_number_3/template6.json", 3));
        templateGroups.add(template3);

        // Group 4 has two named keys, t_4_circular2 before t_4_circular1, at positions 1 and 2;
        // t_4_1 to t_4_8 fill the other eight places.
        List<Template> template4 = new ArrayList<>();
        template4.add(createTemplate(context, "t_4_1", "templates/img_number_4/template1.json", 4));
        template4.add(createTemplate(context, "t_4_circular2", "templates/img_number_4/template10.json", 4));
        template4.add(createTemplate(context, "t_4_circular1", "templates/img_number_4/template9.json", 4));
        template4.add(createTemplate(context, "t_4_2", "templates/img_number_4/template5.json", 4));
        template4.add(createTemplate(context, "t_4_3", "templates/img_number_4/template2.json", 4));
        template4.add(createTemplate(context, "t_4_4", "templates/img_number_4/template3.json", 4));
        template4.add(createTemplate(context, "t_4_5", "templates/img_number_4/template4.json", 4));
        template4.add(createTemplate(context, "t_4_6", "templates/img_number_4/template6.json", 4));
        template4.add(createTemplate(context, "t_4_7", "templates/img_number_4/template7.json", 4));
        template4.add(createTemplate(context, "t_4_8", "templates/img_number_4/template8.json", 4));
        templateGroups.add(template4);

        // Groups 5 and 6 have 10 templates each. From here on every key follows t_k_n, with n
        // counting from 1 in list order.
        List<Template> template5 = new ArrayList<>();
        template5.add(createTemplate(context, "t_5_1", "templates/img_number_5/template1.json", 5));
        template5.add(createTemplate(context, "t_5_2", "templates/img_number_5/template2.json", 5));
        template5.add(createTemplate(context, "t_5_3", "templates/img_number_5/template9.json", 5));
        template5.add(createTemplate(context, "t_5_4", "templates/img_number_5/template10.json", 5));
        template5.add(createTemplate(context, "t_5_5", "templates/img_number_5/template6.json", 5));
        template5.add(createTemplate(context, "t_5_6", "templates/img_number_5/template8.json", 5));
        template5.add(createTemplate(context, "t_5_7", "templates/img_number_5/template3.json", 5));
        template5.add(createTemplate(context, "t_5_8", "templates/img_number_5/template4.json", 5));
        template5.add(createTemplate(context, "t_5_9", "templates/img_number_5/template7.json", 5));
        template5.add(createTemplate(context, "t_5_10", "templates/img_number_5/template5.json", 5));
        templateGroups.add(template5);

        // Group 6 loads files 1, 10, 8, 3, 7, 9, 2, 4, 5, 6 in that order, so for example t_6_2
        // reads template10.json.
        List<Template> template6 = new ArrayList<>();
        template6.add(createTemplate(context, "t_6_1", "templates/img_number_6/template1.json", 6));
        template6.add(createTemplate(context, "t_6_2", "templates/img_number_6/template10.json", 6));
        template6.add(createTemplate(context, "t_6_3", "templates/img_number_6/template8.json", 6));
        template6.add(createTemplate(context, "t_6_4", "templates/img_number_6/template3.json", 6));
        template6.add(createTemplate(context, "t_6_5", "templates/img_number_6/template7.json", 6));
        template6.add(createTemplate(context, "t_6_6", "templates/img_number_6/template9.json", 6));
        template6.add(createTemplate(context, "t_6_7", "templates/img_number_6/template2.json", 6));
        template6.add(createTemplate(context, "t_6_8", "templates/img_number_6/template4.json", 6));
        template6.add(createTemplate(context, "t_6_9", "templates/img_number_6/template5.json", 6));
        template6.add(createTemplate(context, "t_6_10", "templates/img_number_6/template6.json", 6));
        templateGroups.add(template6);

        // Groups 7 to 10 have 6 templates each and load their files in order, so key t_k_n reads
        // templaten.json from folder img_number_k.
        List<Template> template7 = new ArrayList<>();
        template7.add(createTemplate(context, "t_7_1", "templates/img_number_7/template1.json", 7));
        template7.add(createTemplate(context, "t_7_2", "templates/img_number_7/template2.json", 7));
        template7.add(createTemplate(context, "t_7_3", "templates/img_number_7/template3.json", 7));
        template7.add(createTemplate(context, "t_7_4", "templates/img_number_7/template4.json", 7));
        template7.add(createTemplate(context, "t_7_5", "templates/img_number_7/template5.json", 7));
        template7.add(createTemplate(context, "t_7_6", "templates/img_number_7/template6.json", 7));
        templateGroups.add(template7);

        List<Template> template8 = new ArrayList<>();
        template8.add(createTemplate(context, "t_8_1", "templates/img_number_8/template1.json", 8));
        template8.add(createTemplate(context, "t_8_2", "templates/img_number_8/template2.json", 8));
        template8.add(createTemplate(context, "t_8_3", "templates/img_number_8/template3.json", 8));
        template8.add(createTemplate(context, "t_8_4", "templates/img_number_8/template4.json", 8));
        template8.add(createTemplate(context, "t_8_5", "templates/img_number_8/template5.json", 8));
        template8.add(createTemplate(context, "t_8_6", "templates/img_number_8/template6.json", 8));
        templateGroups.add(template8);

        List<Template> template9 = new ArrayList<>();
        template9.add(createTemplate(context, "t_9_1", "templates/img_number_9/template1.json", 9));
        template9.add(createTemplate(context, "t_9_2", "templates/img_number_9/template2.json", 9));
        template9.add(createTemplate(context, "t_9_3", "templates/img_number_9/template3.json", 9));
        template9.add(createTemplate(context, "t_9_4", "templates/img_number_9/template4.json", 9));
        template9.add(createTemplate(context, "t_9_5", "templates/img_number_9/template5.json", 9));
        template9.add(createTemplate(context, "t_9_6", "templates/img_number_9/template6.json", 9));
        templateGroups.add(template9);

        List<Template> template10 = new ArrayList<>();
        template10.add(createTemplate(context, "t_10_1", "templates/img_number_10/template1.json", 10));
        template10.add(createTemplate(context, "t_10_2", "templates/img_number_10/template2.json", 10));
        template10.add(createTemplate(context, "t_10_3", "templates/img_number_10/template3.json", 10));
        template10.add(createTemplate(context, "t_10_4", "templates/img_number_10/template4.json", 10));
        template10.add(createTemplate(context, "t_10_5", "templates/img_number_10/template5.json", 10));
        template10.add(createTemplate(context, "t_10_6", "templates/img_number_10/template6.json", 10));
        templateGroups.add(template10);

        // Groups 11 to 15 have 5 templates each and also load their files in order.
        List<Template> template11 = new ArrayList<>();
        template11.add(createTemplate(context, "t_11_1", "templates/img_number_11/template1.json", 11));
        template11.add(createTemplate(context, "t_11_2", "templates/img_number_11/template2.json", 11));
        template11.add(createTemplate(context, "t_11_3", "templates/img_number_11/template3.json", 11));
        template11.add(createTemplate(context, "t_11_4", "templates/img_number_11/template4.json", 11));
        template11.add(createTemplate(context, "t_11_5", "templates/img_number_11/template5.json", 11));
        templateGroups.add(template11);

        List<Template> template12 = new ArrayList<>();
        template12.add(createTemplate(context, "t_12_1", "templates/img_number_12/template1.json", 12));
        template12.add(createTemplate(context, "t_12_2", "templates/img_number_12/template2.json", 12));
        template12.add(createTemplate(context, "t_12_3", "templates/img_number_12/template3.json", 12));
        template12.add(createTemplate(context, "t_12_4", "templates/img_number_12/template4.json", 12));
        template12.add(createTemplate(context, "t_12_5", "templates/img_number_12/template5.json", 12));
        templateGroups.add(template12);

        List<Template> template13 = new ArrayList<>();
        template13.add(createTemplate(context, "t_13_1", "templates/img_number_13/template1.json", 13));
        template13.add(createTemplate(context, "t_13_2", "templates/img_number_13/template2.json", 13));
        template13.add(createTemplate(context, "t_13_3", "templates/img_number_13/template3.json", 13));
        template13.add(createTemplate(context, "t_13_4", "templates/img_number_13/template4.json", 13));
        template13.add(createTemplate(context, "t_13_5", "templates/img_number_13/template5.json", 13));
        templateGroups.add(template13);

        List<Template> template14 = new ArrayList<>();
        template14.add(createTemplate(context, "t_14_1", "templates/img_number_14/template1.json", 14));
        template14.add(createTemplate(context, "t_14_2", "templates/img_number_14/template2.json", 14));
        template14.add(createTemplate(context, "t_14_3", "templates/img_number_14/template3.json", 14));
        template14.add(createTemplate(context, "t_14_4", "templates/img_number_14/template4.json", 14));
        template14.add(createTemplate(context, "t_14_5", "templates/img_number_14/template5.json", 14));
        templateGroups.add(template14);

        List<Template> template15 = new ArrayList<>();
        template15.add(createTemplate(context, "t_15_1", "templates/img_number_15/template1.json", 15));
        template15.add(createTemplate(context, "t_15_2", "templates/img_number_15/template2.json", 15));
        template15.add(createTemplate(context, "t_15_3", "templates/img_number_15/template3.json", 15));
        template15.add(createTemplate(context, "t_15_4", "templates/img_number_15/template4.json", 15));
        template15.add(createTemplate(context, "t_15_5", "templates/img_number_15/template5.json", 15));
        // At this point the outer list holds 15 groups and 109 templates. A new group has to be
        // appended after group 15 so that its position stays one less than its number.
        templateGroups.add(template15);
    }

    /**
     * Only the first call's context is used: it is handed to every template to open its asset, and
     * later contexts are ignored.
     */
    public static TemplateRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TemplateRepository(context);
        }
        return instance;
    }

    /**
     * Each template uses the context parameter; the constructor passes in the same context it
     * stores in its field.
     */
    private Template createTemplate(Context context, String cacheKey, String path, int index) {
        Template t = new Template();
        // setContext comes before loadJson because loadJson reads the assets through the context.
        // Its getAssets call sits outside loadJson's try block, so a missing context would not be
        // caught there.
        t.setContext(context);
        t.setCacheKey(cacheKey);
        t.setGroupIndex(index);
        t.setPath(path);
        // Reads and parses the file immediately. On failure the error is only printed and getJson
        // returns null for this template, so code that reads the JSON has to allow for null.
        t.loadJson();
        // The source type is set after loading. loadJson does not read it, so this order does not
        // affect the parse.
        t.setSourceType(BitmapSource.SourceType.ASSERT);
        return t;
    }

    /**
     * Counts groups, not templates, so the result is always 15.
     */
    @Override
    public int getCount() {
        return templateGroups.size();
    }

    /**
     * Returns null for every index, so a caller going through ItemProvider.getItem gets no
     * template; the templates are only reachable through getGroup.
     */
    @Override
    public BitmapSource getItem(int i) {
        return null;
    }

    // Groups are numbered from 1 by image count; 0 is treated as 1
    public List<Template> getGroup(int i) {
        // Example: getGroup(0) and getGroup(1) both return the group 1 list of 9 templates.
        if(i==0) {
            i=1;
        }
        // For i from 1 to 15 this returns the stored list object itself, so changes the caller
        // makes to it are seen by every later caller. For example, getGroup(3) reads position 2
        // and gets the 7 templates of group 3. A negative i or one above 15 makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return templateGroups.get(i - 1);
    }
}
