/*
 * Builds the full HTTP address of each server endpoint the app calls. Each getter joins the shared
 * base address ROOT_USER to a fixed relative path held in a private constant. A separate group of
 * absolute page and image roots is returned unchanged, without using ROOT_USER. The class holds no
 * mutable state and its methods need no call order, since every call returns an equal string.
 */
package com.bribetia.vv3c.net;

/**
 * All members are static, and the public getters are the only way callers read the private path
 * constants; each getter is the single place its endpoint address is assembled.
 */
public class UrlUtil {

    private static final String wechatback = "api/login/wechatback";
    public static String getWechatback() {
        // ROOT_USER is declared further down, but both operands are compile-time String constants,
        // so the concatenation is folded during compilation and the order of declarations does not
        // matter.
        return ROOT_USER + wechatback;
    }

    private static final String addRepair_do = "api/repair/addRepair_do";
    public static String getAddRepair_do() {
        return ROOT_USER + addRepair_do;
    }

    private static final String buyrepair_do = "api/invoice/buyrepair_do";
    public static String getBuyrepair_do() {
        return ROOT_USER + buyrepair_do;
    }

    private static final String product_service = "api/invoice/product_service";
    public static String getProduct_service() {
        return ROOT_USER + product_service;
    }

    private static final String search = "api/index/search";
    public static String getSearch() {
        return ROOT_USER + search;
    }

    private static final String hot_brand = "api/index/hot_brand";
    public static String getHot_brand() {
        return ROOT_USER + hot_brand;
    }

    private static final String upload_file = "admin/upload";
    /**
     * On a static method, final only stops a subclass from hiding it; the returned string is the
     * same as with the plain static getters.
     */
    public static final String get_upload_file_Url(){
        return ROOT_USER + upload_file;
    }

    private static final String repairList_shop = "api/product/repairList";
    public static final String Get_repairList_shop_Url(){
        return ROOT_USER + repairList_shop;
    }

    private static final String user_product_extend = "api/user/user_product_extend";
    public static final String Get_user_product_extendt_Url(){
        return ROOT_USER + user_product_extend;
    }

    private static final String user_comment = "api/user/user_comment";
    public static final String Get_user_comment_Url(){
        return ROOT_USER + user_comment;
    }

    private static final String product_invoice = "api/invoice/product_invoice";
    public static final String Get_Product_invoice_Url(){
        return ROOT_USER + product_invoice;
    }

    private static final String invoice_add_do = "api/invoice/add_do";
    public static final String Invoice_Add_Url(){
        return ROOT_USER + invoice_add_do;
    }

    private static final String app_screen = "api/index/app_screen";
    public static final String App_Screen_Url(){
        return ROOT_USER + app_screen;
    }

    private static final String feekbackdo_url = "api/sign/feekback_do";
    public static final String FeekbackDo_Url(){
        return ROOT_USER + feekbackdo_url;
    }

    private static final String Discover_userOption = "api/discover/userOption";
    public static final String getDiscover_userOption() {
        return ROOT_USER + Discover_userOption;
    }

    private static final String BaiKe_userOption = "api/baike/userOption";
    public static final String getBaiKeUserOption_url() {
        return ROOT_USER + BaiKe_userOption;
    }

    private static final String Explore_userOption = "api/explore/userOption";
    public static final String getExplore_userOption() {
        return ROOT_USER + Explore_userOption;
    }



    /**
     * Base for every relative path in this class; it must keep its trailing slash because the
     * getters append paths with no separator, and it uses plain http.
     */
    private static final String ROOT_USER = "http://mobile.shop.example/";


    /**
     * The path ends in product_detail2 even though the constant is named product_detail, so the
     * getter returns the address of the "2" endpoint.
     */
    private static final String product_detail = "api/product/product_detail2";
    public static String getProductDetail_Url() {
        return ROOT_USER + product_detail;
    }
    /**
     * As with product_detail, the constant name omits the "2" suffix that the path actually
     * carries.
     */
    private static final String User_Product_Detail = "api/product/get_user_product2";
    public static String getUser_Product_Detail() {
        return ROOT_USER + User_Product_Detail;
    }

    private static final String get_order = "api/pay/get_order";
    public static String getGet_order() {
        return ROOT_USER + get_order;
    }
    /**
     * The same path text is also held by Address_List further down, so two getters return this
     * address.
     */
    private static final String address_list = "api/user/address_list";
    public static String getAddress_list() {
        return ROOT_USER + address_list;
    }
    private static final String setaddress_do = "api/user/setaddress_do";
    public static String getSetaddress_do() {
        return ROOT_USER + setaddress_do;
    }
    private static final String address_detail = "api/user/address_detail";
    public static String getAddress_detail() {
        return ROOT_USER + address_detail;
    }
    /**
     * Create, update and delete of addresses each use their own endpoint, all under api/user/.
     */
    private static final String create_address_do = "api/user/create_address_do";
    public static String getCreate_address_do() {
        return ROOT_USER + create_address_do;
    }
    private static final String update_address_do = "api/user/update_address_do";
    public static String getUpdate_address_do() {
        return ROOT_USER + update_address_do;
    }
    private static final String delete_address = "api/user/delete_address";
    public static String getDelete_address() {
        return ROOT_USER + delete_address;
    }
    /**
     * The getter returns exactly this path text, "api/mall/mail_record", whatever the constant is
     * called.
     */
    private static final String Mall_Record = "api/mall/mail_record";
    public static String getMall_Record() {
        return ROOT_USER + Mall_Record;
    }
    private static final String Mall_Detail1 = "api/mall/mall_detail1";
    public static String getMall_Detail1() {
        return ROOT_USER + Mall_Detail1;
    }
    private static final String Mall_Exchange = "api/mall/mall_exchange";
    public static String getMall_Exchange() {
        return ROOT_USER + Mall_Exchange;
    }

    private static final String Set_Nickname = "api/user/set_nickname";
    public static String getSet_Nickname() {
        return ROOT_USER + Set_Nickname;
    }

    private static final String Set_Phone = "api/user/set_phone";
    public static String getSet_Phone() {
        return ROOT_USER + Set_Phone;
    }

    private static final String Set_Avatar = "api/user/set_avatar";
    public static String getSet_Avatar() {
        return ROOT_USER + Set_Avatar;
    }

    private static final String Gender_Do = "api/user/gender_do";
    public static String getGender_Do() {
        return ROOT_USER + Gender_Do;
    }


    private static final String Forget_Code = "api/sign/forget_code";
    public static String getForget_Code() {
        return ROOT_USER + Forget_Code;
    }

    private static final String ValidForgetyzm = "api/sign/validforgetyzm";
    public static String getValidForgetyzm() {
        return ROOT_USER + ValidForgetyzm;
    }

    private static final String Set_Password = "api/user/set_password";
    public static String getSet_Password() {
        return ROOT_USER + Set_Password;
    }

    /**
     * The getter name and constant read Gt_CodeET, but the returned address ends in
     * "api/sign/get_code".
     */
    private static final String Gt_CodeET = "api/sign/get_code";
    public static String getGt_CodeET() {
        return ROOT_USER + Gt_CodeET;
    }

    private static final String Validyzm = "api/sign/validyzm";
    public static String getValidyzm() {
        return ROOT_USER + Validyzm;
    }

    private static final String Sign_Do_Set = "api/sign/sign_do_set";
    public static String getSign_Do_Set() {
        return ROOT_USER + Sign_Do_Set;
    }


    /**
     * Holds the same path as address_list, so getAddressList and getAddress_list return equal
     * strings; editing either constant changes only its own getter.
     */
    private static final String Address_List = "api/user/address_list";
    public static String getAddressList() {
        return ROOT_USER + Address_List;
    }




    private static final String Repair_del_repair = "api/repair/del_repair";
    public static String getRepairDelRepair() {
        return ROOT_USER + Repair_del_repair;
    }


    private static final String Repair_comment_do = "api/repair/comment_do";
    public static String getRepairCommentDo() {
        return ROOT_USER + Repair_comment_do;
    }

    private static final String Repair_Over = "api/repair/over";
    public static String getRepairOver() {
        return ROOT_USER + Repair_Over;
    }


    private static final String Repair_Log = "api/repair/repairLog";
    public static String getRepairLog() {
        return ROOT_USER + Repair_Log;
    }



    private static final String User_Message = "api/user/user_message";
    public static String getUserMessage() {
        return ROOT_USER + User_Message;
    }

    private static final String User_Explore = "api/user/explore_user";
    public static String getUserExplore() {
        return ROOT_USER + User_Explore;

    }

    private static final String User_Discover_CollectList = "api/user/discover_collectList";
    public static String getUserDiscoverCollectlist() {
        return ROOT_USER + User_Discover_CollectList;
    }

    /**
     * Same path as repairList_shop apart from the folder: this one is under api/repair/, the other
     * under api/product/.
     */
    private static final String User_RepairList = "api/repair/repairList";
    public static String getUserRepairlist() {
        return ROOT_USER + User_RepairList;
    }
    private static final String Baike_Commect_Do = "api/baike/commect_do";
    public static String getBaikeCommectDo() {
        return ROOT_USER + Baike_Commect_Do;
    }
    private static final String Baike_Commect_Updo = "api/baike/commect_updo";
    public static String getBaikeCommectUpdo() {
        return ROOT_USER + Baike_Commect_Updo;
    }
    private static final String Baike_Detail = "api/baike";
    public static String getBaikeDetail() {
        return ROOT_USER + Baike_Detail;
    }
    private static final String Explore_Commect_Do = "api/explore/commect_do";
    public static String getExploreCommectDo() {
        return ROOT_USER + Explore_Commect_Do;
    }
    private static final String Explore_Commect_Updo = "api/explore/commect_updo";
    public static String getExploreCommectUpdo() {
        return ROOT_USER + Explore_Commect_Updo;
    }
    private static final String Discover_Commect_Do = "api/discover/commect_do";
    public static String getDiscoverCommectDo() {
        return ROOT_USER + Discover_Commect_Do;
    }
    private static final String Discover_Commect_Updo = "api/discover/commect_updo";
    public static String getDiscoverCommectUpdo() {
        return ROOT_USER + Discover_Commect_Updo;
    }
    private static final String Discover_Commect_List = "api/discover/commect_list";
    public static String getDiscoverCommectList() {
        return ROOT_USER + Discover_Commect_List;
    }
    private static final String Baike_Commect_List = "api/baike/commect_list";
    public static String getBaikeCommectList() {
        return ROOT_USER + Baike_Commect_List;
    }
    private static final String Explore_Commect_List = "api/explore/commect_list";
    public static String getExploreCommectList() {
        return ROOT_USER + Explore_Commect_List;
    }
    /**
     * The final segment is "List" with a capital L, kept as written in the returned address.
     */
    private static final String Discover_List = "api/discover/List";
    public static String getDiscoverList() {
        return ROOT_USER + Discover_List;
    }
    private static final String Discover_Collection_do = "api/discover/collection_do";
    public static String getDiscoverCollectionDo() {
        return ROOT_USER + Discover_Collection_do;
    }
    private static final String Discover_Like = "api/discover/discover_like";
    public static String getDiscoverLike() {
        return ROOT_USER + Discover_Like;
    }
    private static final String Discover_Content = "api/discover/discover_content";
    public static String getDiscoverContent() {
        return ROOT_USER + Discover_Content;
    }
    private static final String Explore_Content = "api/explore/explore_content";
    public static String getExploreContent() {
        return ROOT_USER + Explore_Content;
    }
    private static final String Explore_Like = "api/explore/explore_like";
    public static String getExploreLike() {
        return ROOT_USER + Explore_Like;
    }
    private static final String Explore_Detail = "api/explore/detail/id/";
    public static String getExploreDetail() {
        return ROOT_USER + Explore_Detail;
    }
    /**
     * Same "/id/" ending as the explore detail path, so a value appended by a caller is placed
     * directly after "id/".
     */
    private static final String Discover_Detail = "api/discover/detail/id/";
    public static String getDiscoverDetail() {
        return ROOT_USER + Discover_Detail;
    }
    private static final String Explore_Collection_do = "api/explore/collection_do";
    public static String getExploreCollectionDo() {
        return ROOT_USER + Explore_Collection_do;
    }
    /**
     * The constant name carries no section prefix, but the path is the baike collection endpoint,
     * so getCollectionDo belongs to the baike group.
     */
    private static final String COLLECTION_DO = "api/baike/collection_do";
    public static String getCollectionDo() {
        return ROOT_USER + COLLECTION_DO;
    }
    private static final String Baike_Like = "api/baike/baike_like";
    public static String getBaikeLike() {
        return ROOT_USER + Baike_Like;
    }
    private static final String Explore_List = "api/explore/explore_list";
    public static String getExploreList() {
        return ROOT_USER + Explore_List;
    }

    /**
     * These roots are complete literals and are not built from ROOT_USER, so changing ROOT_USER
     * leaves them pointing at their own text; ROOT_WEB ends with "id/" ready for a value to be
     * appended.
     */
    private static final String ROOT_WEB = "http://mobile.shop.example/product/detail/id/";
    /**
     * ROOT_Detail through ROOT_Mall end without a slash, so anything appended joins the last
     * segment directly, e.g. ROOT_Detail plus "x" gives ".../product/detailx"; a caller adding
     * segments must supply the separator.
     */
    private static final String ROOT_Detail = "http://mobile.shop.example/product/detail";
    private static final String ROOT_Discover = "http://mobile.shop.example/discover/detail";
    private static final String ROOT_Explore = "http://mobile.shop.example/explore/detail";
    private static final String ROOT_Baike = "http://mobile.shop.example/baike/index";
    private static final String ROOT_Mall = "http://mobile.shop.example/mall/detail";
    /**
     * The image root uses a different host from ROOT_USER and an explicit port 8001, and ends with
     * a slash for appending relative image paths.
     */
    private static final String ROOT_IMAGE = "http://www.shop.example:8001/";
    /**
     * Each root getter returns its constant as is, with no concatenation.
     */
    public static String getRootWeb() {
        return ROOT_WEB;
    }
    public static String getRootDetail() {
        return ROOT_Detail;
    }
    public static String getRootDiscover() {
        return ROOT_Discover;
    }
    public static String getRootExplore() {
        return ROOT_Explore;
    }
    public static String getRootBaike() {
        return ROOT_Baike;
    }
    public static String getRootMall() {
        return ROOT_Mall;
    }
    public static String getRootImage() {
        return ROOT_IMAGE;
    }

    //首页
    private static final String BANNER = "api/index/carousel";
    /**
     * The carousel endpoint is reached through a getter named getBanner.
     */
    public static String getBanner() {
        return ROOT_USER + BANNER;
    }
    /**
     * The login address is the sign_do endpoint under api/sign/, next to get_code, validyzm and
     * sign_do_set.
     */
    private static final String Login = "api/sign/sign_do";
    public static String getLogin() {
        return ROOT_USER + Login;
    }

    /**
     * Like other paths in this class, the returned path ends in the "2" variant, user_products2.
     */
    private static final String User_Products = "api/user/user_products2";
    public static String getUserProducts() {
        return ROOT_USER + User_Products;
    }

    /**
     * brand_ajax and brand_pingyin are separate endpoints under api/brand/, each with its own
     * getter.
     */
    private static final String Brand_Ajax = "api/brand/brand_ajax";
    public static String getBrandAjax() {
        return ROOT_USER + Brand_Ajax;
    }
    private static final String Brand_Pingyin = "api/brand/brand_pingyin";
    public static String getBrandPingyin() {
        return ROOT_USER + Brand_Pingyin;
    }
    private static final String Product_List = "api/product/product_list";
    public static String getProductList() {
        return ROOT_USER + Product_List;
    }
    /**
     * The All_Class getter returns the brand_categorys endpoint under api/brand/, not a path under
     * api/product/.
     */
    private static final String All_Class = "api/brand/brand_categorys";
    public static String getAllClass() {
        return ROOT_USER + All_Class;
    }
    /**
     * The returned path is guide_tree2, the "2" variant, even though the getter is named
     * getGuideTree.
     */
    private static final String Guide_Tree = "api/product/guide_tree2";
    public static String getGuideTree() {
        return ROOT_USER + Guide_Tree;
    }
    /**
     * The address points at isuser_product under api/product/, although the constant and getter
     * are named IsUser.
     */
    private static final String IsUser = "api/product/isuser_product";
    public static String getIsuser() {
        return ROOT_USER + IsUser;
    }
    private static final String Product_Page = "api/product/page";
    public static String getProductPage() {
        return ROOT_USER + Product_Page;
    }
    /**
     * The getter name lowercases the rest of the word (getAdduserproduct), while the path keeps
     * the camel case "addUserProduct" as written.
     */
    private static final String AddUserProduct = "api/product/addUserProduct";
    public static String getAdduserproduct() {
        return ROOT_USER + AddUserProduct;
    }


}
