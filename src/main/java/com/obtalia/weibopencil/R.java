package com.obtalia.weibopencil;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int halfblack=0x7f040002;
        public static final int halfgrey=0x7f040001;
        public static final int halfwhite=0x7f040000;
    }
    public static final class drawable {
        public static final int applogo1=0x7f020000;
        public static final int background=0x7f020001;
        public static final int colorbutton=0x7f020002;
        public static final int dashboard_button=0x7f020003;
        public static final int dashboradbutton=0x7f020004;
        public static final int dashboradbuttondown=0x7f020005;
        public static final int downarrow=0x7f020006;
        public static final int eraser=0x7f020007;
        public static final int erasernotactive=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int lineweight=0x7f02000a;
        public static final int pencil_toolbutton=0x7f02000b;
        public static final int redo=0x7f02000c;
        public static final int savebutton=0x7f02000d;
        public static final int sinat=0x7f02000e;
        public static final int sinatlogo=0x7f02000f;
        public static final int toolbutton=0x7f020010;
        public static final int toolbuttondown=0x7f020011;
        public static final int trashpencil=0x7f020012;
        public static final int tu=0x7f020013;
        public static final int undo=0x7f020014;
        public static final int translucent_background=0x7f020015;
    }
    public static final class id {
        public static final int Button01=0x7f08001d;
        public static final int PencilView=0x7f080012;
        public static final int TextView01=0x7f08001e;
        public static final int btnAboutUsOk=0x7f080001;
        public static final int btnAcMBindUnbind=0x7f080004;
        public static final int btnAcMReturn=0x7f080005;
        public static final int btnClearLines=0x7f080016;
        public static final int btnColorPicker=0x7f080013;
        public static final int btnEraser=0x7f080015;
        public static final int btnLineStylePicker=0x7f080014;
        public static final int btnNewBlank=0x7f080006;
        public static final int btnNewLocal=0x7f080007;
        public static final int btnRedo=0x7f080018;
        public static final int btnRepost=0x7f08001a;
        public static final int btnSaveImage=0x7f080019;
        public static final int btnUndo=0x7f080017;
        public static final int dashboardBigLogo=0x7f08000a;
        public static final int dashboardButton1=0x7f08000b;
        public static final int dashboardButton2=0x7f08000c;
        public static final int dashboardButton3=0x7f08000d;
        public static final int dashboardButton4=0x7f08000e;
        public static final int dashboardButton5=0x7f08000f;
        public static final int dashboardButton6=0x7f080010;
        public static final int dashboardMainLayout=0x7f080009;
        public static final int handle=0x7f08001b;
        public static final int imageView1=0x7f080002;
        public static final int imageView2=0x7f080000;
        public static final int photoTimeLineGrid=0x7f08001c;
        public static final int switcher=0x7f080008;
        public static final int txtViewAccountStatus=0x7f080003;
        public static final int menu_change_color=0x7f08001f;
        public static final int vgPencil=0x7f080011;
    }
    public static final class layout {
        public static final int aboutus=0x7f030000;
        public static final int accountmanage=0x7f030001;
        public static final int blankorlocalimage=0x7f030002;
        public static final int main=0x7f030003;
        public static final int maindashboard=0x7f030004;
        public static final int pencil=0x7f030005;
        public static final int phototimeline=0x7f030006;
        public static final int timeline=0x7f030007;
    }
    public static final class menu {
        public static final int pencilmenu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int postString_AT_Name=0x7f050038;
        public static final int button_Cancel=0x7f05000a;
        public static final int button_OK=0x7f050009;
        public static final int button_Return=0x7f05000b;
        public static final int confirmTimeLine_message=0x7f050024;
        public static final int confirmTimeLine_negative=0x7f050026;
        public static final int confirmTimeLine_positive=0x7f050025;
        public static final int confirmTimeLine_title=0x7f050023;
        public static final int dashboardBtnText1=0x7f05002d;
        public static final int dashboardBtnText2=0x7f05002e;
        public static final int dashboardBtnText3=0x7f05002f;
        public static final int dashboardBtnText4=0x7f050030;
        public static final int dashboardBtnText5=0x7f050031;
        public static final int dashboardBtnText6=0x7f050032;
        public static final int dashboard_action=0x7f05001d;
        public static final int doNotShowAgain=0x7f050029;
        public static final int generalFailed=0x7f050033;
        public static final int hello=0x7f050000;
        public static final int label_AccountStatus=0x7f050012;
        public static final int label_BeSureSaved=0x7f05003d;
        public static final int label_ColorPickerCaption=0x7f050019;
        public static final int label_GoCreateDrawing=0x7f050007;
        public static final int label_ImageDownloading=0x7f05000d;
        public static final int label_LineAlphaIs=0x7f050005;
        public static final int label_LineStyleCaption=0x7f050003;
        public static final int label_LineWeightIs=0x7f050004;
        public static final int label_PleaseWait=0x7f05000c;
        public static final int label_SelectCreateType=0x7f05000e;
        public static final int label_SureToDeleteDrawings=0x7f050006;
        public static final int label_SureToDeleteImage=0x7f050008;
        public static final int label_SureToExitPencilActivity=0x7f05003c;
        public static final int label_UserName=0x7f05001e;
        public static final int label_aboutus1=0x7f050021;
        public static final int label_aboutus2=0x7f050022;
        public static final int label_password=0x7f05001f;
        public static final int label_pictureSaved=0x7f050016;
        public static final int label_pictureSavingFailed=0x7f050017;
        public static final int label_save=0x7f050020;
        public static final int label_startSaving=0x7f050015;
        public static final int label_storageFailure=0x7f050018;
        public static final int menu_clean_cache_all=0x7f050039;
        public static final int menu_clean_cache_part=0x7f05003a;
        public static final int menu_download_more=0x7f05003b;
        public static final int pencilactivity_rsp_length_overflow=0x7f050037;
        public static final int phototimeline_updating=0x7f050027;
        public static final int phototimeline_updating_images=0x7f050028;
        public static final int postString_negative=0x7f05002c;
        public static final int postString_positive=0x7f05002b;
        public static final int postString_title=0x7f05002a;
        public static final int postString_toPublicGallery=0x7f050036;
        public static final int postWeiboFailed=0x7f050035;
        public static final int postWeiboSuccess=0x7f050034;
        public static final int pref_access_secret=0x7f05001c;
        public static final int pref_access_token=0x7f05001b;
        public static final int pref_file_name=0x7f05001a;
        public static final int button_Bind=0x7f050013;
        public static final int button_Unbind=0x7f050014;
        public static final int btnLabel_blankImage=0x7f05000f;
        public static final int btnLabel_localImage=0x7f050010;
        public static final int toast_Msg_eraserStatus=0x7f050011;
        public static final int title_btn_change_color=0x7f050002;
    }
    public static final class style {
        public static final int styleAccountManageLabel=0x7f060000;
        public static final int Theme_Translucent=0x7f060001;
    }
}
