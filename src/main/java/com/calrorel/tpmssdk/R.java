package com.calrorel.tpmssdk;

public final class R {
    private R() {}

    public static final class id {
        public static final int is_scale_font_tag = 2131230993;
        public static final int is_scale_size_tag = 2131230994;

        private id() {}
    }

    public static final class string {
        public static final int aianzuo_spjiaohuan = 2131624019;
        public static final int app_name = 2131624021;
        public static final int banbenxingxi = 2131624023;
        public static final int beitailuntai = 2131624024;
        public static final int dianjikaishianniujintupeidui = 2131624043;
        public static final int dianyabaojin = 2131624044;
        public static final int dianyaguodi = 2131624045;
        public static final int hello_world = 2131624060;
        public static final int houyou_spjiaohuan = 2131624061;
        public static final int houzou_spjiaohuan = 2131624062;
        public static final int huifumorenzhi = 2131624063;
        public static final int idmapeidui = 2131624064;
        public static final int jiaohuanchenggong = 2131624065;
        public static final int kaishihuhuang = 2131624066;
        public static final int kaishipeidui = 2131624067;
        public static final int lianjieyichang = 2131624068;
        public static final int lianjieyichangbaojin = 2131624069;
        public static final int louqizhong = 2131624071;
        public static final int luntaixiangtongjingaobutishe = 2131624073;
        public static final int morengzhi = 2131624075;
        public static final int qianyou_spjiaohuan = 2131624085;
        public static final int qinxuanzeyaopeiduideluntai = 2131624086;
        public static final int quanbuhuifumorenzhi = 2131624087;
        public static final int quxiaohuhuan = 2131624088;
        public static final int quxiaopeidui = 2131624089;
        public static final int settings = 2131624096;
        public static final int shengyinbaojin = 2131624097;
        public static final int spare_tire_enable = 2131624101;
        public static final int taiyadanwei = 2131624103;
        public static final int taiyaguodi = 2131624104;
        public static final int taiyaguogao = 2131624105;
        public static final int taiyahuhuan = 2131624106;
        public static final int taiyahuhuanshibai = 2131624107;
        public static final int taiyalianjieshibai = 2131624108;
        public static final int taiyasheding = 2131624109;
        public static final int taiyashibeicuowu = 2131624110;
        public static final int taiyazhengchang = 2131624111;
        public static final int tanchukuangbaojin = 2131624112;
        public static final int tenminiter = 2131624113;
        public static final int tenthereminiter = 2131624114;
        public static final int tentwominiter = 2131624115;
        public static final int wendudanwei = 2131624192;
        public static final int wengduguogao = 2131624193;
        public static final int xihuoqian = 2131624194;
        public static final int xingxiduqushibai = 2131624195;
        public static final int xuexichenggong = 2131624196;
        public static final int xuexishibai = 2131624197;
        public static final int yichangzhudongbaojin = 2131624199;
        public static final int youhouluntai = 2131624200;
        public static final int youqianluntai = 2131624201;
        public static final int youqianyouhoujiaohuan = 2131624202;
        public static final int youqianzuohoujiaohuan = 2131624203;
        public static final int zhengzaiduquzhong = 2131624204;
        public static final int zhengzaipeidui = 2131624205;
        public static final int zhengzeihuhuan = 2131624206;
        public static final int zhuangtailantaiya = 2131624207;
        public static final int zhuangtailantaiyazhengchang = 2131624208;
        public static final int zouhouluntai = 2131624209;
        public static final int zouqianluntai = 2131624210;
        public static final int ztltaiyayichang = 2131624211;
        public static final int zuidibojintaiya = 2131624212;
        public static final int zuigaobaojintaiya = 2131624213;
        public static final int zuigaowendubaojin = 2131624214;
        public static final int zuohouyouhoujiaohuan = 2131624215;
        public static final int zuoqianyouhoujiaohuan = 2131624216;
        public static final int zuoqianyouqianjiaohuan = 2131624217;
        public static final int zuoqianzuohoujiaohuan = 2131624218;

        private string() {}
    }

    public static final class xml {
        public static final int device_filter = 2131820544;
        public static final int provider_paths = 2131820545;

        private xml() {}
    }
}
