/*
 * Displays a finished image and sends it to social apps or other share targets. onCreate reads the
 * "watermarkId" and "uri" extras and wires the buttons. Each onResume resizes the layout and
 * obtains the bitmap: it takes BitmapCache.resultBitmap when the uri is the "edit" marker, and
 * otherwise loads the bitmap asynchronously, posting message 1 to the handler so the view updates
 * once loading finishes. Each share button hands the current bitmap to a share helper and records
 * the chosen target in shareParams under the key "share". Instagram either opens the copy dialog,
 * whose callback calls saveImage, or sends a non-square image to SquareEditActivity first.
 */
package fortune.camera.makemeselfiecamera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fortune.camera.makemeselfiecamera.R;
import fortune.camera.makemeselfiecamera.view.EditView;
import fortune.camera.makemeselfiecamera.view.ShareCopyDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.bitmap.BitmapCallback;
import mobi.alriro.lib.bitmap.BitmapLoaderHelper;
import mobi.alriro.lib.share.FacebookShare;
import mobi.alriro.lib.share.GenericShare;
import mobi.alriro.lib.share.InstagramShare;
import mobi.alriro.lib.share.ShareSender;
import mobi.alriro.lib.share.ShareTag;
import mobi.alriro.lib.cache.BitmapCache;
import mobi.alriro.lib.dialog.BaseProgressActivity;
import mobi.alriro.lib.util.ScreenUtil;
import mobi.alriro.lib.share2.SharePackages;

public class ShareActivity extends BaseProgressActivity {
    private ImageView backButton;
    private ImageView homeButton;
    private FrameLayout faceButton, instaButton, whatsButton, messengerButton, moreButton;

    private EditView shareView;

    private Bitmap bitmap;

    private String uriText;
    private Uri imageUri;
    private int watermarkId;

    private String shareTarget;

    private ShareCopyDialog shareDialog;

    private Map<String, String> shareParams;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity; only message code 1 is acted on, and any other code is ignored.
     */
    private Handler handler = new RefreshHandler();
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Reads the field rather than a message payload, so the load callback must
                    // assign the bitmap before it sends the message.
                    shareView.setImageBitmap(bitmap);
                    break;
            }
        }
    }

    /**
     * Starts from the platform resource config_showNavigationBar, which stays false when the
     * identifier lookup returns 0, then lets the system property override it; if the reflective
     * lookup or call throws, the resource-based answer is kept.
     */
    private static boolean hasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
        {
            hasNavigationBar = rs.getBoolean(id);
        }
        try
        {
            // "qemu.hw.mainkeys" overrides the resource: "1" means hardware keys, "0" means a navigation bar
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The receiver argument is the Class object, which is passed to a static method and
            // plays no part in the call.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            }
            else if ("0".equals(navBarOverride))
            {
                hasNavigationBar = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
    private void initViews(){

        // The dialog is created once per activity instance and reused for every Instagram share of
        // a square image.
        shareDialog = new ShareCopyDialog(ShareActivity.this, R.style.dialog);
        shareDialog.setActivity(this);

        instaButton = findViewById(R.id.btn_share_ins);
        faceButton = findViewById(R.id.btn_share_face);
        messengerButton = findViewById(R.id.btn_share_messenger);
        whatsButton = findViewById(R.id.btn_share_whats);
        moreButton = findViewById(R.id.btn_share_more);
        backButton = findViewById(R.id.btn_share_back);
        homeButton = findViewById(R.id.btn_share_backhome);
        shareView = findViewById(R.id.view_share);

        backButton.setOnClickListener(new BackClickListener());
        homeButton.setOnClickListener(new HomeClickListener());
        faceButton.setOnClickListener(new FacebookClickListener());
        messengerButton.setOnClickListener(new MessengerClickListener());
        instaButton.setOnClickListener(new InstagramClickListener());
        whatsButton.setOnClickListener(new WhatsAppClickListener());
        moreButton.setOnClickListener(new MoreClickListener());

    }

    private void showShareDialog() {
        // The listener is replaced each time the dialog is shown, so only the latest one receives
        // onCopied.
        shareDialog.setListener(new SaveDialogListener());
        shareDialog.show();
    }
    class SaveDialogListener implements ShareCopyDialog.CopyCallback{
        @Override
        public void onCopied() {
            saveImage();
        }
    }
    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to whatever activity launched it.
            finish();
        }
    }

    class HomeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startActivity(new Intent(ShareActivity.this,HomeActivity.class));
            // Finishing after starting HomeActivity keeps this screen off the back stack.
            finish();
        }
    }

    class FacebookClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            shareFacebook();
        }
    }

    class MessengerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            shareMessenger();
        }
    }

    class InstagramClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            shareInstagram();
        }
    }
    class WhatsAppClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            shareWhatsApp();
        }
    }

    class MoreClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            shareMore();
        }
    }

    public void shareInstagram(){

        // While the bitmap is still null, for example before an asynchronous load completes,
        // nothing is shared or opened.
        if(bitmap != null){
            // Square images are shared directly; others go to the square editor first
            if (bitmap.getWidth() == bitmap.getHeight()) {
                showShareDialog();
            }
            else {
                Intent intent = new Intent(ShareActivity.this, SquareEditActivity.class);
                // When there is no Uri this falls back to "edit", the same marker that onResume
                // treats as "use BitmapCache.resultBitmap".
                intent.putExtra("uri", imageUri != null ? imageUri.toString() : "edit");
                intent.putExtra("watermarkId", watermarkId);
                startActivity(intent);
            }

        }
        // The target is recorded even when the bitmap was null and no share happened.
        shareTarget = "Instagram";
        shareParams.put("share", shareTarget);
    }
    /**
     * Called only from the copy dialog's callback, so it runs only for square bitmaps.
     */
    public void saveImage(){
        InstagramShare.shareToInstagram(this, bitmap, true);
    }

    public void shareMessenger(){
        FacebookShare.shareToMessenger(this,bitmap);
        shareTarget = "Message";
        shareParams.put("share",shareTarget);
    }

    public void shareFacebook(){
        FacebookShare.shareToFacebook(ShareActivity.this, bitmap);
        shareTarget = "Facebnok";
        shareParams.put("share",shareTarget);
    }

    public void shareWhatsApp(){
        ShareSender.send(ShareActivity.this, SharePackages.whatsappPackage, "sharetw", ShareTag.getTag(this)  , bitmap);
        shareTarget = "WhatsApp";
        shareParams.put("share",shareTarget);
    }

    public void shareMore(){
        GenericShare.shareGeneric(ShareActivity.this,bitmap);
        shareTarget = "More";
        shareParams.put("share",shareTarget);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Defaults to 0 when the caller supplies no watermark.
        watermarkId = getIntent().getIntExtra("watermarkId", 0);
        uriText = getIntent().getStringExtra("uri");
        imageUri = Uri.parse(uriText);
        // Created here, before initViews attaches the button listeners, because every share method
        // writes to this map.
        shareParams = new HashMap<>();

        initViews();
    }

    @Override
    protected void onDestroy() {
       super.onDestroy();
        if (shareView != null) {
            // The null check covers a destroy that happens before initViews has assigned the view.
            shareView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the layout sizes are recomputed after returning from another
        // app or screen.
        adjustLayout();
        if ("edit".equals(uriText)) {
            // Synchronous path: the cached bitmap is available immediately and is applied by the
            // setImageBitmap call at the end of this method.
            bitmap = BitmapCache.resultBitmap;
        }
        else {
            // Asynchronous path: the callback may arrive after this method returns, so the view is
            // updated later through the handler.
            BitmapLoaderHelper.loadBitmap(this, imageUri, DeviceUtils.getMaxBitmapSide(), new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    ShareActivity.this.bitmap = bitmap;
                    // If the loader gives back nothing usable, the raw uri text is treated as a
                    // file path; when that decode also fails, the field stays null and the share
                    // methods do nothing.
                    if (ShareActivity.this.bitmap == null || ShareActivity.this.bitmap.isRecycled()) {
                        ShareActivity.this.bitmap = BitmapFactory.decodeFile(uriText);
                    }
                    handler.sendEmptyMessage(1);
                }
            });
        }
        // On the asynchronous path this shows whatever the field holds now, which is null or the
        // previous bitmap, until handler message 1 replaces it.
        shareView.setImageBitmap(bitmap);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void adjustLayout() {
        Resources rs = getResources();
        // The platform dimension gives the navigation bar height in pixels; for example, a 48dp
        // bar at density 3.0 gives 144. When the resource is missing or no bar is present, h stays
        // 0.
        int resId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int h = 0;
        if (resId > 0 && hasNavigationBar(this)) {
            h = rs.getDimensionPixelSize(resId);
        }
        View bottomBarView = findViewById(R.id.bg_bar_3);
        // The bottom bar spans the full screen width at height h, so it collapses to nothing when
        // there is no navigation bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this), h);
        layoutParams.gravity = Gravity.BOTTOM;
        bottomBarView.setLayoutParams(layoutParams);
        bottomBarView.setBackgroundColor(Color.parseColor("#e9e9e9"));

        RelativeLayout shareLayout = findViewById(R.id.share_layout);
        // The share layout is given the full screen width and height explicitly, instead of
        // relying on the XML sizes, and is pinned to the top.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        layoutParams1.gravity = Gravity.TOP;
        shareLayout.setLayoutParams(layoutParams1);

    }



}
