/*
 * Builds the app's main menu screen. onCreate makes the window fullscreen and tints the system
 * bars, then setupViews sizes and positions every menu button and in-layout dialog view by scaling
 * fixed pixel values to the screen width. The public methods that take a View have the
 * click-handler shape, and each one either starts another activity with a "referrer" extra plus a
 * "list_x" or "search_term" extra, or swaps which frame is visible. Two dialogs, ayet listele and
 * ayet ara, are frames inside the same layout rather than windows: opening one hides mainFrame,
 * and a boolean flag records it so onBackPressed can close it. The hadis search and hadis list
 * dialogs are built on demand with MaterialDialog, and the search dialog keeps its checkbox
 * choices in static fields that outlive the dialog.
 */
package com.brirozo.riyazussalihin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirozo.kuranikerim.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import text.logging.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Owns the screen geometry, every menu and dialog view reference, and the two open-frame flags;
 * all of them are filled in by setupViews during onCreate.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * The 1080 by 1920 defaults only hold until setupViews overwrites them with the real display
     * metrics.
     */
    private float screenWidth   = 1080;
    private float screenHeight  = 1920;
    /**
     * Filled by setupViews from getStatusBarHeight, and stays 0 when the platform exposes no
     * status bar height resource.
     */
    private float statusBarHeight = 0;
    /**
     * Ratio of the real screen width to a 1080-pixel reference width, computed in setupViews.
     * Every width, height, X and Y there is multiplied by it, so on a 720-pixel-wide screen it is
     * 720/1080 = 0.6667 and a 495-pixel logo becomes 330 pixels.
     */
    private float scale = 1;

    private FrameLayout mainFrame;

    private ImageView menuLogo;
    private ImageView ayarButton;
    private ImageView bilgiButton;

    private ImageView konularButton;
    private ImageView ravilerButton;
    private ImageView hadisAraButton;
    private ImageView hadisListeleButton;

    // Dialog Ayet Listele
    private FrameLayout ayetListeleDialogFrame;
    /**
     * True only between openAyetListeleDialog and closeAyetListeleDialog; onBackPressed reads it
     * to decide whether Back closes this frame.
     */
    private boolean     ayetListeleDialogOpen = false;
    private ImageView dialogTitle, dialogBg, kirkAyetButton, secilenAyetlerButton;
    private ImageView sonOkunanAyetlerButton, enCokOkunanAyetlerButton, okunmayanAyetlerButton;
    private ImageView dialogKapatButton;

    // Dialog Ayet Ara
    private FrameLayout ayetAraDialogFrame;
    /**
     * True only between openAyetAraDialog and hideAyetAraDialog. onBackPressed checks it before
     * the ayet listele flag.
     */
    private boolean     ayetAraDialogOpen = false;
    private ImageView ayetAraDialogBg, ayetAraDialogTitle, ayetAraDialogSummary;
    /**
     * The ayet ara query field. search() reads it and then empties it, and the keyboard helpers
     * use it both as the target view and as the source of the window token.
     */
    private EditText    searchEditText;
    private ImageView ayetAraDialogGoButton;
    private ImageView ayetAraDialogKapatButton;

    /**
     * Taken in onCreate and used only by showToast, so showToast must not run before onCreate.
     */
    private Context appContext;

    // kaynaklar checked(1) unchecked(0)
    public static int kaynak1Selected = 1;
    /**
     * In this class only the checkbox listeners in hadisAra write these fields, and they write
     * only 0 or 1. Being static, they go back to 1 only when the process restarts.
     */
    public static int kaynak2Selected = 1;
    public static int kaynak3Selected = 1;
    public static int kaynak4Selected = 1;
    public static int kaynak5Selected = 1;
    public static int kaynak6Selected = 1;
    public static int kaynak7Selected = 1;

    /**
     Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before setupViews runs, because every findViewById there
        // depends on it.
        setContentView(R.layout.activity_menu);

        // Hides the status bar for this window. The tint manager below still tints the navigation
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appContext = getApplicationContext();

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // ContextCompat resolves the colour resource in the same way on old and new API levels.
        tintManager.setTintColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        // Must come before the listener below, because searchEditText is only assigned inside
        // setupViews; reversing the order would dereference null.
        setupViews();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed. For any other action the listener
                // returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same order as search(View): the keyboard is closed first, then search()
                    // reads and clears the field and hides the frame.
                    hideKeyboard();
                    search();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onStop() {
        Logger.log("onStop ..");
        super.onStop();
    }

    private void setupViews() {
        // Queried before the metrics so the value is logged and stored once per setup.
        statusBarHeight = getStatusBarHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // These replace the 1080/1920 defaults with the real pixel size of the default display.
        screenWidth     = displayMetrics.widthPixels;
        screenHeight    = displayMetrics.heightPixels;
        // Float division. A 1440-pixel-wide screen gives 1.3333, so the 746-pixel menu buttons
        // become 994 pixels wide. Heights and Y positions are also multiplied by this width ratio,
        // which means vertical placement follows the screen width, not the screen height.
        scale           = screenWidth / 1080;

        ((FrameLayout)findViewById(R.id.frame)).getLayoutParams().width     = (int) screenWidth;
        ((FrameLayout)findViewById(R.id.frame)).getLayoutParams().height    = (int) screenHeight;

        ((FrameLayout)findViewById(R.id.frameAyetListeleDialog)).getLayoutParams().width     = (int) screenWidth;
        ((FrameLayout)findViewById(R.id.frameAyetListeleDialog)).getLayoutParams().height    = (int) screenHeight;

        ((FrameLayout)findViewById(R.id.frameAyetAraDialog)).getLayoutParams().width     = (int) screenWidth;
        ((FrameLayout)findViewById(R.id.frameAyetAraDialog)).getLayoutParams().height    = (int) screenHeight;

        // The same three frames whose layout params were just set to the full screen size. They
        // are kept so the open and close methods can toggle their visibility.
        mainFrame               = (FrameLayout)findViewById(R.id.frame);
        ayetListeleDialogFrame = (FrameLayout)findViewById(R.id.frameAyetListeleDialog);
        ayetAraDialogFrame     = (FrameLayout)findViewById(R.id.frameAyetAraDialog);

        // Logo
        menuLogo = (ImageView)findViewById(R.id.menu_logo);
        // The size is written straight into the existing layout params. setX and setY run before
        // the first layout pass, when the view's left and top are still 0, so each stores its
        // value as a translation added to wherever the layout later places the view.
        menuLogo.getLayoutParams().width = (int)(495*scale);
        menuLogo.getLayoutParams().height = (int)(495*scale);
        menuLogo.setX(0);
        menuLogo.setY(291*scale);

        ayarButton = (ImageView)findViewById(R.id.ayar);
        // The trailing factor of 1 leaves the size at 164 reference pixels.
        ayarButton.getLayoutParams().width = (int)(164*scale*1);
        ayarButton.getLayoutParams().height = (int)(164*scale*1);
        // At scale 1 this button spans 112 to 276, and the bilgi button spans 806 to 970, leaving
        // margins of 112 and 110 from the two screen edges.
        ayarButton.setX(112*scale);
        ayarButton.setY(127*scale);

        bilgiButton = (ImageView)findViewById(R.id.bilgi);
        bilgiButton.getLayoutParams().width     = (int)(164*scale*1);
        bilgiButton.getLayoutParams().height    = (int)(164*scale*1);
        bilgiButton.setX(806*scale);
        bilgiButton.setY(127*scale);

        // Konular
        konularButton = (ImageView)findViewById(R.id.konular);
        // All four main buttons share 746 by 173 and set only Y. Their tops are 852, 1069, 1308
        // and 1537, so at scale 1 the first ends at 1025, 44 pixels above the second.
        konularButton.getLayoutParams().width    = (int)(746*scale);
        konularButton.getLayoutParams().height   = (int)(173*scale);
        konularButton.setY(852*scale);

        // Raviler
        ravilerButton = (ImageView)findViewById(R.id.raviler);
        ravilerButton.getLayoutParams().width    = (int)(746*scale);
        ravilerButton.getLayoutParams().height   = (int)(173*scale);
        ravilerButton.setY(1069*scale);

        // HadisAra
        hadisAraButton = (ImageView)findViewById(R.id.hadisAra);
        hadisAraButton.getLayoutParams().width    = (int)(746*scale);
        hadisAraButton.getLayoutParams().height   = (int)(173*scale);
        hadisAraButton.setY(1308*scale);

        // Hadis Listele
        hadisListeleButton = (ImageView)findViewById(R.id.hadisListele);
        hadisListeleButton.getLayoutParams().width    = (int)(746*scale);
        hadisListeleButton.getLayoutParams().height   = (int)(173*scale);
        hadisListeleButton.setY(1537*scale);

        // Ayet Listele Dialog
        dialogTitle = (ImageView)findViewById(R.id.dialog_title);
        // Views of the ayet listele frame are laid out here while that frame is still hidden;
        // showing it later does not rerun this sizing.
        dialogTitle.getLayoutParams().width     = (int)(637*scale);
        dialogTitle.getLayoutParams().height    = (int)(417*scale);
        dialogTitle.setX(0);
        dialogTitle.setY(250*scale);

        dialogBg = (ImageView)findViewById(R.id.dialog_bg);
        // At scale 1 the background runs from Y 187 down to 1760. The close button placed below
        // ends at 1537 + 141 = 1678, inside that area.
        dialogBg.getLayoutParams().width     = (int)(950*scale);
        dialogBg.getLayoutParams().height    = (int)(1573*scale);
        dialogBg.setX(0);
        dialogBg.setY(187*scale);

        kirkAyetButton = (ImageView)findViewById(R.id.dialog_btn_kirk_ayet);
        // The five list buttons are all 160 tall, with tops at 687, 839, 998, 1147 and 1308. Their
        // widths and X offsets differ slightly from one button to the next.
        kirkAyetButton.getLayoutParams().width    = (int)(777*scale);
        kirkAyetButton.getLayoutParams().height   = (int)(160*scale);
        kirkAyetButton.setX(164*scale);
        kirkAyetButton.setY(687*scale);

        secilenAyetlerButton = (ImageView)findViewById(R.id.dialog_btn_secilen_ayetler);
        secilenAyetlerButton.getLayoutParams().width    = (int)(774*scale);
        secilenAyetlerButton.getLayoutParams().height   = (int)(160*scale);
        secilenAyetlerButton.setX(136*scale);
        secilenAyetlerButton.setY(839*scale);

        sonOkunanAyetlerButton = (ImageView)findViewById(R.id.dialog_btn_son_okunan_ayetler);
        sonOkunanAyetlerButton.getLayoutParams().width    = (int)(771*scale);
        sonOkunanAyetlerButton.getLayoutParams().height   = (int)(160*scale);
        sonOkunanAyetlerButton.setX(164*scale);
        sonOkunanAyetlerButton.setY(998*scale);

        enCokOkunanAyetlerButton = (ImageView)findViewById(R.id.dialog_btn_en_cok_okunan_ayetler);
        enCokOkunanAyetlerButton.getLayoutParams().width    = (int)(779*scale);
        enCokOkunanAyetlerButton.getLayoutParams().height   = (int)(160*scale);
        enCokOkunanAyetlerButton.setX(136*scale);
        enCokOkunanAyetlerButton.setY(1147*scale);

        okunmayanAyetlerButton = (ImageView)findViewById(R.id.dialog_btn_okunmayan_ayetler);
        okunmayanAyetlerButton.getLayoutParams().width    = (int)(777*scale);
        okunmayanAyetlerButton.getLayoutParams().height   = (int)(160*scale);
        okunmayanAyetlerButton.setX(167*scale);
        okunmayanAyetlerButton.setY(1308*scale);

        dialogKapatButton = (ImageView)findViewById(R.id.dialog_btn_kapat);
        dialogKapatButton.getLayoutParams().width     = (int)(381*scale);
        dialogKapatButton.getLayoutParams().height    = (int)(141*scale);
        dialogKapatButton.setX(0);
        dialogKapatButton.setY(1537*scale);

        // Ayet Ara Dialog
        ayetAraDialogBg = (ImageView)findViewById(R.id.ayet_ara_dialog_bg);
        // At scale 1 the ayet ara background spans Y 81 to 901. The go button (497 to 687) and the
        // close button (721 to 862) both fall inside it.
        ayetAraDialogBg.getLayoutParams().width     = (int)(926*scale);
        ayetAraDialogBg.getLayoutParams().height    = (int)(820*scale);
        ayetAraDialogBg.setX(0);
        ayetAraDialogBg.setY(81*scale);

        ayetAraDialogTitle = (ImageView)findViewById(R.id.ayet_ara_dialog_title);
        ayetAraDialogTitle.getLayoutParams().width     = (int)(379*scale);
        ayetAraDialogTitle.getLayoutParams().height    = (int)(90*scale);
        ayetAraDialogTitle.setX(0);
        ayetAraDialogTitle.setY(154*scale);

        ayetAraDialogSummary = (ImageView)findViewById(R.id.ayet_ara_dialog_summary);
        ayetAraDialogSummary.getLayoutParams().width     = (int)(505*scale);
        ayetAraDialogSummary.getLayoutParams().height    = (int)(46*scale);
        ayetAraDialogSummary.setX(0);
        ayetAraDialogSummary.setY(279*scale);

        searchEditText = (EditText)findViewById(R.id.search_keywords);
        // Only the width of the text field is scaled; its height is left as the layout defines it.
        searchEditText.getLayoutParams().width     = (int)(790*scale);
        searchEditText.setX(0);
        searchEditText.setY(330*scale);

        ayetAraDialogGoButton = (ImageView)findViewById(R.id.ayet_ara_dialog_btn_go);
        ayetAraDialogGoButton.getLayoutParams().width     = (int)(804*scale);
        ayetAraDialogGoButton.getLayoutParams().height     = (int)(190*scale);
        ayetAraDialogGoButton.setX(0);
        ayetAraDialogGoButton.setY(497*scale);

        ayetAraDialogKapatButton = (ImageView)findViewById(R.id.ayet_ara_dialog_btn_kapat);
        ayetAraDialogKapatButton.getLayoutParams().width     = (int)(381*scale);
        ayetAraDialogKapatButton.getLayoutParams().height    = (int)(141*scale);
        ayetAraDialogKapatButton.setX(0);
        ayetAraDialogKapatButton.setY(721*scale);
    }

    /**
     * Looks the platform status bar dimension up by name. getIdentifier returns 0 when no such
     * resource exists, in which case the method returns 0 rather than calling
     * getDimensionPixelSize.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Logger.log("status bar height : " + result);
        return result;
    }

    /**
     * Short toast built from the application context stored in onCreate.
     */
    private void showToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts SurelerActivity tagged with referrer "menu". overridePendingTransition must follow
     * startActivity directly to replace the default animation of that transition.
     */
    private void startSurelerActivity() {
        Intent intent = new Intent(MenuActivity.this, SurelerActivity.class);
        intent.putExtra("referrer", "menu");
        startActivity(intent);
        overridePendingTransition(R.anim.rightin, R.anim.lefout); // Custom animation for Activity transition
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font handling to views
        // this activity inflates. It has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Opens the settings screen with the leftin/rightout pair, the reverse of the rightin/lefout
     * pair used by openBilgi and startSurelerActivity.
     */
    public void openAyar(View view) {
        Intent intent = new Intent(MenuActivity.this, AyarActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.rightout); // Custom animation for Activity transition
    }

    public void openBilgi(View view) {
        Intent intent = new Intent(MenuActivity.this, BilgiActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.rightin, R.anim.lefout); // Custom animation for Activity transition
    }

    /**
     * The konular button leads to SurelerActivity through startSurelerActivity.
     */
    public void openKonular(View view) {
        startSurelerActivity();
    }

    /**
     * The raviler button leads to NewKonularActivity.
     */
    public void openRaviler(View view) {
        startNewKonularActivity();
    }

    /**
     * Like startSurelerActivity it sends referrer "menu", but it uses the leftin/rightout
     * animation.
     */
    private void startNewKonularActivity() {
        Intent intent = new Intent(MenuActivity.this, NewKonularActivity.class);
        intent.putExtra("referrer", "menu");
        startActivity(intent);
        overridePendingTransition(R.anim.leftin, R.anim.rightout); // Custom animation for Activity transition
    }

    /**
     * Builds and shows the hadis search dialog. getCustomView returns the inflated
     * dialog_hadis_arama layout, which is searched for the keyword field, seven checkboxes and two
     * buttons.
     */
    public void hadisAra(View view) {
        final MaterialDialog dialog = new MaterialDialog.Builder(MenuActivity.this)
                .title(R.string.had_title)
                .iconRes(R.drawable.ic_search)
                .customView(R.layout.dialog_hadis_arama, true)
                .show();
        final View dialogView = dialog.getCustomView();

        final EditText keywordInput = (EditText)dialogView.findViewById(R.id.input_kelime);

        final CompoundButton cb1 = (CompoundButton)dialogView.findViewById(R.id.kaynak_1);
        // The box is set from its flag before its listener is attached, so this initial setChecked
        // does not trigger the listener or write the flag back.
        cb1.setChecked(kaynak1Selected == 1);
        // The kaynak flags are static, so they outlive this dialog and this activity instance, and
        // they start at 1. Each box opens showing its flag, and a flag is written only when its
        // box is toggled, so the last choice is kept.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_1 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak1Selected = 0;
                } else {
                    kaynak1Selected = 1;
                }
            }
        });

        final CompoundButton cb2 = (CompoundButton)dialogView.findViewById(R.id.kaynak_2);
        // Same pattern as kaynak 1: initial state is taken from the static flag, and the listener
        // writes 0 or 1 on each toggle.
        cb2.setChecked(kaynak2Selected == 1);
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_2 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak2Selected = 0;
                } else {
                    kaynak2Selected = 1;
                }
            }
        });

        final CompoundButton cb3 = (CompoundButton)dialogView.findViewById(R.id.kaynak_3);
        cb3.setChecked(kaynak3Selected == 1);
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_3 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak3Selected = 0;
                } else {
                    kaynak3Selected = 1;
                }
            }
        });

        final CompoundButton cb4 = (CompoundButton)dialogView.findViewById(R.id.kaynak_4);
        cb4.setChecked(kaynak4Selected == 1);
        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_4 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak4Selected = 0;
                } else {
                    kaynak4Selected = 1;
                }
            }
        });

        final CompoundButton cb5 = (CompoundButton)dialogView.findViewById(R.id.kaynak_5);
        cb5.setChecked(kaynak5Selected == 1);
        cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_5 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak5Selected = 0;
                } else {
                    kaynak5Selected = 1;
                }
            }
        });

        final CompoundButton cb6 = (CompoundButton)dialogView.findViewById(R.id.kaynak_6);
        cb6.setChecked(kaynak6Selected == 1);
        cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_6 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak6Selected = 0;
                } else {
                    kaynak6Selected = 1;
                }
            }
        });

        final CompoundButton cb7 = (CompoundButton)dialogView.findViewById(R.id.kaynak_7);
        cb7.setChecked(kaynak7Selected == 1);
        cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("kaynak_7 onCheckedChanged :" + String.valueOf(isChecked));
                if (!isChecked) {
                    kaynak7Selected = 0;
                } else {
                    kaynak7Selected = 1;
                }
            }
        });

        // Closing only dismisses the dialog; any checkbox changes already made stay stored in the
        // static flags.
        View closeDialogButton = dialogView.findViewById(R.id.btn_close);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        View searchButton = dialogView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("make a hadis search for input : " + String.valueOf(keywordInput.getText()));

                // open result activity here ..

                Logger.log("open search result ..");
                // Only non-empty input starts ReadAyetActivity, with referrer "ayet_ara_dialog"
                // and the trimmed text as "search_term". The kaynak flags are not added to the
                // intent.
                if (!keywordInput.getText().toString().isEmpty()) {
                    Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                    intent.putExtra("referrer", "ayet_ara_dialog");
                    intent.putExtra("search_term", keywordInput.getText().toString().trim());
                    startActivity(intent);
                } else {
                    showToast("L\u00fctfen arama alan\u0131n\u0131 bo\u015f b\u0131rakmay\u0131n\u0131z.");
                }
                // Runs after either branch, so the dialog closes whether a search started or the
                // toast was shown.
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts ReadAyetActivity with referrer "ayet_listele_dialog". This method and the four below
     * differ only in the "list_x" value they send, and none of them closes the ayet listele frame.
     */
    public void openKirkAyet(View view) {
        Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
        intent.putExtra("referrer", "ayet_listele_dialog");
        intent.putExtra("list_x", "list_40_ayet");
        startActivity(intent);
    }

    /**
     * Sends list_x "list_secilen_ayetler" and leaves the frame and its flag as they are.
     */
    public void openSecilenAyetler (View view) {
        Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
        intent.putExtra("referrer", "ayet_listele_dialog");
        intent.putExtra("list_x", "list_secilen_ayetler");
        startActivity(intent);
    }

    /**
     * Sends list_x "list_son_okunan_ayetler" and leaves the frame open.
     */
    public void openSonOkunanAyetler(View view) {
        Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
        intent.putExtra("referrer", "ayet_listele_dialog");
        intent.putExtra("list_x", "list_son_okunan_ayetler");
        startActivity(intent);
    }

    /**
     * Sends list_x "list_en_cok_okunan_ayetler" and leaves the frame open.
     */
    public void openEnCokOkunanAyetler(View view) {
        Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
        intent.putExtra("referrer", "ayet_listele_dialog");
        intent.putExtra("list_x", "list_en_cok_okunan_ayetler");
        startActivity(intent);
    }

    /**
     * Sends list_x "list_okunmayan_ayetler" and leaves the frame open.
     */
    public void openOkunmayanAyetler(View view) {
        Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
        intent.putExtra("referrer", "ayet_listele_dialog");
        intent.putExtra("list_x", "list_okunmayan_ayetler");
        startActivity(intent);
    }

    /**
     * Click-shaped wrapper so a view can close the ayet listele frame through
     * closeAyetListeleDialog.
     */
    public void closeDialog(View view) {
        closeAyetListeleDialog();
    }

    /**
     * Builds and shows the hadis list dialog. Each of its five buttons starts ReadAyetActivity
     * with referrer "ayet_listele_dialog" and the same five list_x values as the in-layout ayet
     * listele buttons, then dismisses this dialog.
     */
    public void hadisListele(View view) {
        final MaterialDialog dialog = new MaterialDialog.Builder(MenuActivity.this)
                .title(R.string.hld_title)
                .iconRes(R.drawable.ic_hadis_listele)
                .customView(R.layout.dialog_hadis_listele, true)
                .show();

        final View dialogView = dialog.getCustomView();

        // This local has the same name as the field, so it hides the field inside this method; the
        // field's view is not touched here.
        View kirkAyetButton = dialogView.findViewById(R.id.btn_kirk_hadis);
        kirkAyetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open ayet reading activity here ..

                Logger.log("open k\u0131rk ayet randomly ..");
                Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                intent.putExtra("referrer", "ayet_listele_dialog");
                intent.putExtra("list_x", "list_40_ayet");
                startActivity(intent);

                // Dismissing after startActivity means the dialog is not showing when the user
                // returns to the menu.
                dialog.dismiss();
            }
        });

        View secilenHadislerButton = dialogView.findViewById(R.id.btn_secilen_hadisler);
        secilenHadislerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open ayet reading activity here ..

                Logger.log("open secilen ayetler ..");
                Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                intent.putExtra("referrer", "ayet_listele_dialog");
                intent.putExtra("list_x", "list_secilen_ayetler");
                startActivity(intent);

                dialog.dismiss();
            }
        });

        View sonOkunanHadislerButton = dialogView.findViewById(R.id.btn_son_okunan_hadisler);
        sonOkunanHadislerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open ayet reading activity here ..

                Logger.log("open son okunan ayetler ..");
                Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                intent.putExtra("referrer", "ayet_listele_dialog");
                intent.putExtra("list_x", "list_son_okunan_ayetler");
                startActivity(intent);

                dialog.dismiss();
            }
        });

        View enCokOkunanHadislerButton = dialogView.findViewById(R.id.btn_en_cok_okunan_hadisler);
        enCokOkunanHadislerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open ayet reading activity here ..

                Logger.log("open en \u00e7ok okunan ayetler ..");
                Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                intent.putExtra("referrer", "ayet_listele_dialog");
                intent.putExtra("list_x", "list_en_cok_okunan_ayetler");
                startActivity(intent);

                dialog.dismiss();
            }
        });

        View okunmayanHadislerButton = dialogView.findViewById(R.id.btn_okunmayan_hadisler);
        okunmayanHadislerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open ayet reading activity here ..

                Logger.log("open okunmayan ayetler ..");
                Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
                intent.putExtra("referrer", "ayet_listele_dialog");
                intent.putExtra("list_x", "list_okunmayan_ayetler");
                startActivity(intent);

                dialog.dismiss();
            }
        });

        // Only dismisses; no activity is started.
        View closeDialogButton = dialogView.findViewById(R.id.btn_close);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("close ..");
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets the flag first so onBackPressed sees the frame as open. INVISIBLE keeps mainFrame's
     * layout space while it is hidden.
     */
    public void openAyetListeleDialog(View view) {
        ayetListeleDialogOpen = true;
        mainFrame.setVisibility(View.INVISIBLE);
        ayetListeleDialogFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Exact reverse of openAyetListeleDialog: the flag is cleared and the two frames swap
     * visibility back.
     */
    public void closeAyetListeleDialog() {
        ayetListeleDialogOpen = false;
        ayetListeleDialogFrame.setVisibility(View.INVISIBLE);
        mainFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the search frame over a hidden main frame and asks for the soft keyboard on
     * searchEditText.
     */
    public void openAyetAraDialog(View view) {
        ayetAraDialogOpen = true;
        mainFrame.setVisibility(View.INVISIBLE);
        ayetAraDialogFrame.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    private void showKeyboard() {
        // SHOW_IMPLICIT makes this a request the input method may decline, so the keyboard is not
        // guaranteed to appear.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shared exit for the ayet ara frame, used by search(), closeAyetAraDialog and Back. It clears
     * the flag, restores mainFrame and closes the keyboard.
     */
    public void hideAyetAraDialog() {
        ayetAraDialogOpen = false;
        ayetAraDialogFrame.setVisibility(View.INVISIBLE);
        mainFrame.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies the window whose keyboard to hide. Flags of 0 hide
        // it unconditionally.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Button form of the search; the keyboard is hidden before search() runs, the same order as
     * the editor action path.
     */
    public void search(View view) {
        hideKeyboard();
        search();
    }

    /**
     * Reads the query, empties the field, then either starts ReadAyetActivity with the trimmed
     * term or shows a toast when the field was empty. In both cases it ends by hiding the frame.
     */
    public void search() {
        Logger.log("make a hadis search for input : " + String.valueOf(searchEditText.getText()));

        // open result activity here ..

        Logger.log("open search result ..");

        String searchTerm = searchEditText.getText().toString();

        // The field is cleared before the empty check, so it opens empty next time whichever
        // branch runs. For example, "  su " is sent as "su", and the field is left blank.
        searchEditText.setText("");

        if (!searchTerm.isEmpty()) {
            Intent intent = new Intent(MenuActivity.this, ReadAyetActivity.class);
            intent.putExtra("referrer", "ayet_ara_dialog");
            intent.putExtra("search_term", searchTerm.trim());
            startActivity(intent);
        } else {
            showToast("L\u00fctfen arama alan\u0131n\u0131 bo\u015f b\u0131rakmay\u0131n\u0131z.");
        }

        // Runs after either branch, so an empty query also closes the frame once the toast is
        // shown.
        hideAyetAraDialog();
    }

    /**
     * Click-shaped wrapper around hideAyetAraDialog, which also hides the keyboard.
     */
    public void closeAyetAraDialog(View view) {
        hideAyetAraDialog();
    }

    /**
     * Back first closes whichever in-layout frame its flag marks as open, with the search frame
     * checked first, and returns to the menu. Only when neither flag is set does the default Back
     * behaviour run.
     */
    @Override
    public void onBackPressed() {
        if (ayetAraDialogOpen) {
            hideAyetAraDialog();
        } else if (ayetListeleDialogOpen) {
            closeAyetListeleDialog();
        } else {
            super.onBackPressed();
        }
    }
}
