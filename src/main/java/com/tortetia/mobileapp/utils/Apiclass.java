/*
 * Collects the server endpoint addresses as public static String fields, most built by appending a
 * path segment to one of the base addresses and the rest written out in full. Each concatenation
 * runs once during class initialisation, so assigning a new value to a base field later does not
 * change the endpoints already derived from it. The fields are not final, so any code can reassign
 * them at runtime.
 */
package com.tortetia.mobileapp.utils;

public class Apiclass {

    /**
     * Prefix for most endpoints below, so this field and IMPS_BaseUrl must stay declared above the
     * fields that use them, since Java rejects a simple-name forward reference to a static field
     * in an initializer.
     */
    public static String BaseUrl="https://www.topupservice.example/ws/mobile/v5/";
    public static String Browse_BaseUrl="https://www.topupservice.example/ws/plans/";
    public static String IMPS_BaseUrl="https://www.topupservice.example/ws/ipaydmr/";
    public static String ImageBaseUrl="https://www.topupservice.example/opimages/";
    /**
     * Login, for example, is fixed at initialisation to the then-current value of BaseUrl with
     * login appended, and every other BaseUrl+ field is built the same way.
     */
    public static String Login=BaseUrl+"login";
    public static String Login_Otp=BaseUrl+"loginotp";
    public static String BANK_DETAILS=BaseUrl+"banks";
    public static String Transaction=BaseUrl+"transactions";
    public static String Complaint=BaseUrl+"complaint";
    public static String TODAYREPORT=BaseUrl+"todaysreport";
    public static String TODAYREPORTDMR=BaseUrl+"todaysreportdmr";
    public static String GET_SETTINGS=BaseUrl+"getsettings";
    public static String UPDATE_PROFILE=BaseUrl+"updateprofile";
    public static String UPDATE_PASSWORD=BaseUrl+"change";
    public static String ADD_BALANCE=BaseUrl+"addbalance";
    public static String REVERSE_BALANCE=BaseUrl+"reversebalance";
    public static String All_PAYMENT_REQUEST=BaseUrl+"mypaymentrequests";
    public static String RECHARGE=BaseUrl+"recharge";
    public static String OPERATORS=BaseUrl+"operators";
    /**
     * BANKS resolves to the same address as BANK_DETAILS, and SEND_PASSWORD further down resolves
     * to the same address as FORGOT_PASSWORD; changing one field of a pair leaves the other as it
     * was.
     */
    public static String BANKS=BaseUrl+"banks";
    public static String DMR_HISTORY=BaseUrl+"transactionsdmr";
    public static String GET_USERS_LIST=BaseUrl+"users";
    public static String PAYMENT_MODE=BaseUrl+"paymentmodes";
    public static String PAYMENT_REQUEST=BaseUrl+"paymentrequest";
    /**
     * Written out in full rather than built from BaseUrl, so it does not follow changes to the
     * base prefix; the same holds for VIEW_BILL and the other literal addresses below.
     */
    public static String OPERATOR_SELECTION="https://www.topupservice.example/apiservice.asmx/GetOperator";
    public static String TRANSACTION_SEARCH=BaseUrl+"transearch";
    public static String DELETE_PAYMENT_REQUEST=BaseUrl+"paymentrequestdelete";
    public static String UPDATE_PAYMENT_REQUEST=BaseUrl+"updatepaymentrequeststatus";
    public static String FUND_RECEIVED_STATEMENT=BaseUrl+"fundreceivedstatement";
    public static String FUND_RECEIVED_STATEMENT_DMR=BaseUrl+"fundreceivedstatementdmr";
    public static String SEND_FEEDBACK=BaseUrl+"feedback";
    public static String NOTIFICATION=BaseUrl+"notifications";
    public static String CLEAR_NOTIFICATION=BaseUrl+"clearnotifications";
    public static String RECHARGE_COMMISION=BaseUrl+"commission";
    public static String USER_PAYMENT_REQUEST=BaseUrl+"paymentrequests";
    public static String DOWNLINE_TRANSACTION_SEARCH=BaseUrl+"getdownlinetransactions";
    public static String GET_DOWNLINE_USERS=BaseUrl+"getdownlineusers";
    public static String VIEW_BILL="https://www.topupservice.example/ws/viewbill";
    public static String FORGOT_PASSWORD=BaseUrl+"forgot";
    public static String REGISTRATION=BaseUrl+"register";
    public static String GET_PACKAGE=BaseUrl+"packages";
    public static String ADD_USER=BaseUrl+"createuser";
    public static String SEND_PASSWORD=BaseUrl+"forgot";
    public static String REMITTER_DETAILS=IMPS_BaseUrl+"remitter_details";
    public static String ADD_REMITTER=IMPS_BaseUrl+"remitter";
    public static String BANK_LIST=IMPS_BaseUrl+"bank_details";
    public static String TRANSACTION_HISTORY=IMPS_BaseUrl+"gethistoryipaydmr";
    /**
     * These four end in a query key followed by an equals sign, so callers append the token value
     * directly; the key's spelling differs between them and is sent exactly as written.
     */
    public static String ROFFER_BASE_URL ="https://www.topupservice.example/ws/plans/roffer?apiToken=";
    public static String MOBILE_BASE_URL ="https://www.topupservice.example/ws/plans/simple?apiToken=";
    public static String DTH_BASE_URL ="https://www.topupservice.example/ws/plans/dthplans?apitoken=";
    public static String CUSTOMER_INFO_BASEURL ="https://www.topupservice.example/ws/plans/dthcustomerinfo?apitoken=";
    public static String REMOVE_BENEFICIARY_BASEURL ="https://www.topupservice.example/ws/ipaydmr/beneficiary_remove";
    /**
     * Although this field and MONEY_TRANSFER_BASEURL share BaseUrl's prefix in text, they are
     * literals and do not track changes to BaseUrl.
     */
    public static String RECHARGE_BASEURL ="https://www.topupservice.example/ws/mobile/v5/Recharge";
    public static String BENEFICIARY_BASEURL ="https://www.topupservice.example/ws/ipaydmr/beneficiary_register";
    public static String MONEY_TRANSFER_BASEURL="https://www.topupservice.example/ws/mobile/v5/rechargeipay";
    public static String OTP_BENEFICIARY_BASEURL = "https://www.topupservice.example/ws/ipaydmr/beneficiary_resend_otp";
    public static String VALIDATE_BENEFICIARY_BASEURL = "https://www.topupservice.example/ws/ipaydmr/beneficiary_register_validate";
    public static String VALIDATE_REMITTER_BASEURL = "https://www.topupservice.example/ws/ipaydmr/remitter_validate";
    public static String Beneficiary_remove_validate=IMPS_BaseUrl+"beneficiary_remove_validate";
    public static String viewoffer="https://www.topupservice.example/viewoffer";

}
