package com.lantatix.mobilemancard.services;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON API responses into flat lists of strings. Each list starts with the code, error flag
 * and message read by {@link #parseJson(String)}.
 */
public class ParseResponseAPI {

//    <editor-fold desc="loan">

    //loanContractFarhangian
    public ArrayList<String> loanContractFarhangianData(String jsonString) {

        ArrayList<String> loanContractFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanContractFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // Unlike the list parsers, this method does not check hasError before reading data.
            // Data fields are appended even when the response reports an error, as long as data is
            // present.
            String data = jsonObject.getString("data");

            // getString stringifies a JSON null as "null", and throws if the key is absent, so
            // both the empty and the literal "null" text mean there is no payload. Only the header
            // items are returned in that case.
            if (data != null && !data.equals("")&& !data.equals("null")) {

                // The data value was turned into text and is parsed again here, so it must itself
                // hold a JSON object. If it does not, the header items are still returned but
                // nothing after them.
                JSONObject jobDataObj = new JSONObject(data);
                String contractId = jobDataObj.getString("contractId");
                String contractName = jobDataObj.getString("contractName");

                // Result layout: [code, hasError, message, contractId, contractName].
                loanContractFarhangianResultModelArrayList.add(contractId);
                loanContractFarhangianResultModelArrayList.add(contractName);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanContractFarhangianResultModelArrayList;
    }


    //LoanFileStateInquiryFarhangian
    public ArrayList<String> loanFileStateInquiryFarhangianData(String jsonString) {

        ArrayList<String> loanFileStateInquiryFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanFileStateInquiryFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // The hasError flag is not checked here either, so data fields follow the header
            // whenever data is present.
            String data = jsonObject.getString("data");

            if (data != null && !data.equals("")&& !data.equals("null")) {

                JSONObject jobDataObj = new JSONObject(data);
                String loanFileStatus = jobDataObj.getString("loanFileStatus");
                String reason = jobDataObj.getString("reason");
                String loanState = jobDataObj.getString("loanState");

                // Result layout: [code, hasError, message, loanFileStatus, reason, loanState].
                loanFileStateInquiryFarhangianResultModelArrayList.add(loanFileStatus);
                loanFileStateInquiryFarhangianResultModelArrayList.add(reason);
                loanFileStateInquiryFarhangianResultModelArrayList.add(loanState);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanFileStateInquiryFarhangianResultModelArrayList;
    }


    //LoanGrantorList
    public ArrayList<String> loanGrantorListData(String jsonString) {

        ArrayList<String> loanGrantorListResultModelArrayList = new ArrayList<>();

        try {

            loanGrantorListResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            // get(1) throws IndexOutOfBoundsException when parseJson returned fewer than two
            // items. The outer catch then swallows it, and the caller gets whatever parseJson
            // produced, with no data rows.
            if (loanGrantorListResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    // Each element adds four items, plus two more only when it carries a non-empty
                    // contract. Rows therefore have a width of four or six, and a reader cannot
                    // split them by a fixed stride unless every row has the same shape. Example:
                    // two elements where only the first has a contract give 3 + 6 + 4 = 13 items.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jDataObj;
                    JSONObject jsonObjectContract;

                    for (int i = 0; i < jArrData.length(); i++) {


                        // Each element is turned back into text and parsed again, so every entry
                        // must be an object. A single bad entry aborts the loop, and rows already
                        // appended stay in the returned list.
                        jDataObj = new JSONObject(jArrData.get(i).toString());
                        String id = jDataObj.getString("id");
                        String amount = jDataObj.getString("amount");
                        String remainingAmount = jDataObj.getString("remainingAmount");
                        String creationDate = jDataObj.getString("creationDate");

                        loanGrantorListResultModelArrayList.add(id);
                        loanGrantorListResultModelArrayList.add(amount);
                        loanGrantorListResultModelArrayList.add(remainingAmount);
                        loanGrantorListResultModelArrayList.add(creationDate);

                        // getString throws when the contract key is absent, which ends parsing for
                        // the current row and all later rows. Only a JSON null or an empty value
                        // skips the contract fields.
                        String contract = jDataObj.getString("contract");

                        if (contract != null && !contract.equals("") && !contract.equals("null")) {

                            jsonObjectContract = new JSONObject(contract);
                            String contractId = jsonObjectContract.getString("id");
                            String contractName = jsonObjectContract.getString("name");

                            loanGrantorListResultModelArrayList.add(contractId);
                            loanGrantorListResultModelArrayList.add(contractName);

                        }

                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanGrantorListResultModelArrayList;
    }


    //loanPlanList
    public ArrayList<String> loanPlanListData(String jsonString) {

        ArrayList<String> loanPlanListResultModelArrayList = new ArrayList<>();

        try {

            loanPlanListResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (loanPlanListResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    // As with the grantor list, a row is two items, or four when a contract is
                    // present, so the widths of the rows can differ. Example: one plan with a
                    // contract and one without give 3 + 4 + 2 = 9 items.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jDataObj;
                    JSONObject jsonObjectContract;

                    for (int i = 0; i < jArrData.length(); i++) {


                        jDataObj = new JSONObject(jArrData.get(i).toString());
                        String id = jDataObj.getString("id");
                        String name = jDataObj.getString("name");

                        loanPlanListResultModelArrayList.add(id);
                        loanPlanListResultModelArrayList.add(name);

                        // A missing contract key throws and stops the loop. An explicit null or an
                        // empty contract only omits the two contract items.
                        String contract = jDataObj.getString("contract");

                        if (contract != null && !contract.equals("") && !contract.equals("null")) {

                            jsonObjectContract = new JSONObject(contract);
                            String contractId = jsonObjectContract.getString("id");
                            String contractName = jsonObjectContract.getString("name");

                            loanPlanListResultModelArrayList.add(contractId);
                            loanPlanListResultModelArrayList.add(contractName);

                        }

                    }

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanPlanListResultModelArrayList;
    }


    //LoanUploadAgreementFarhangian
    public ArrayList<String> loanUploadAgreementFarhangianData(String jsonString) {

        ArrayList<String> loanUploadAgreementFarhangianResultModelArrayList = new ArrayList<>();

        try {

            loanUploadAgreementFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            String data = jsonObjectFull.getString("data");

            if (data != null && !data.equals("") && !data.equals("null")) {

                JSONObject jsonObjectData = new JSONObject(data);
                String id = jsonObjectData.getString("id");
                String name = jsonObjectData.getString("name");
                String hashCode = jsonObjectData.getString("hashCode");
                String size = jsonObjectData.getString("size");
                String filePath = jsonObjectData.getString("filePath");


                // Result layout: [code, hasError, message, id, name, hashCode, size, filePath].
                // The hasError flag is not consulted.
                loanUploadAgreementFarhangianResultModelArrayList.add(id);
                loanUploadAgreementFarhangianResultModelArrayList.add(name);
                loanUploadAgreementFarhangianResultModelArrayList.add(hashCode);
                loanUploadAgreementFarhangianResultModelArrayList.add(size);
                loanUploadAgreementFarhangianResultModelArrayList.add(filePath);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return loanUploadAgreementFarhangianResultModelArrayList;
    }

//    </editor-fold>


    //logOutLocal
    public ArrayList<String> logOutLocal(String jsonString) {

        ArrayList<String> logOutResultModelArrayList = new ArrayList<>();

        try {

            // Only the three header items are returned. The data field is never read.
            logOutResultModelArrayList = parseJson(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return logOutResultModelArrayList;
    }


    //MashhadTaxi
    public ArrayList<String> mashhadTaxiPaymentData(String jsonString) {

        ArrayList<String> mashhadTaxiPaymentResultListModelArrayList = new ArrayList<>();

        try {

            mashhadTaxiPaymentResultListModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            String data = jsonObject.getString("data");

            // Data is read without checking hasError. When data is absent or null, only the header
            // comes back.
            if (data != null && !data.equals("")&& !data.equals("null")) {

                JSONObject jobDataObj = new JSONObject(data);
                String initializeToken = jobDataObj.getString("initializeToken");
                String traceCode = jobDataObj.getString("traceCode");
                String epochDate = jobDataObj.getString("epochDate");
                String amount = jobDataObj.getString("amount");

                // Result layout after the header: initializeToken, traceCode, epochDate, amount.
                mashhadTaxiPaymentResultListModelArrayList.add(initializeToken);
                mashhadTaxiPaymentResultListModelArrayList.add(traceCode);
                mashhadTaxiPaymentResultListModelArrayList.add(epochDate);
                mashhadTaxiPaymentResultListModelArrayList.add(amount);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mashhadTaxiPaymentResultListModelArrayList;
    }


//    <editor-fold desc="insurance types">

    //MedicalLiability
    public ArrayList<String> medicalLiabilityBasicData(String jsonString) {

        ArrayList<String> medicalLiabilityBasicResultListModelArrayList = new ArrayList<>();

        try {

            medicalLiabilityBasicResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (medicalLiabilityBasicResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("")&& !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrSMEGrades;
                    JSONArray jArrSMEMedicalExpertises;
                    JSONArray jArrSMEMedicalTypes;
                    JSONArray jArrSMENoDamageDiscounts;

                    JSONObject jobSMEGrades;
                    JSONObject jobSMEMedicalExpertises;
                    JSONObject jobSMEMedicalTypes;
                    JSONObject jobSMENoDamageDiscounts;

                    // Layout after the header: Description, then four sections in a fixed order
                    // (Grades, MedicalExpertises, MedicalTypes, NoDamageDiscounts). Each section
                    // starts with its element count, and readers walk the list by these counts, so
                    // that order must not change.
                    String Description = jobDataObj.getString("Description");
                    medicalLiabilityBasicResultListModelArrayList.add(Description);


                    //Grades
                    String Grades = jobDataObj.getString("Grades");
                    jArrSMEGrades = new JSONArray(Grades);
                    // The count lets a reader skip this section. Each Grades entry takes 2 items.
                    // Example: 3 grades give "3" followed by 6 items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEGrades.length()));//number of Grades items
                    for (int i = 0; i < jArrSMEGrades.length(); i++) {

                        jobSMEGrades = new JSONObject(jArrSMEGrades.get(i).toString());
                        String SMEId = jobSMEGrades.getString("Id");
                        String SMETitle = jobSMEGrades.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(SMEId);
                        medicalLiabilityBasicResultListModelArrayList.add(SMETitle);

                    }


                    //MedicalExpertises
                    String MedicalExpertises = jobDataObj.getString("MedicalExpertises");
                    jArrSMEMedicalExpertises = new JSONArray(MedicalExpertises);
                    // Each MedicalExpertises entry takes 3 items (Id, Title, MedicalTypeId), so
                    // this section spans 1 + 3·n items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEMedicalExpertises.length())); //number of MedicalExpertises items

                    for (int i = 0; i < jArrSMEMedicalExpertises.length(); i++) {

                        jobSMEMedicalExpertises = new JSONObject(jArrSMEMedicalExpertises.get(i).toString());
                        String MedicalExpertisesId = jobSMEMedicalExpertises.getString("Id");
                        String MedicalExpertisesTitle = jobSMEMedicalExpertises.getString("Title");
                        String MedicalTypeId = jobSMEMedicalExpertises.getString("MedicalTypeId");

                        medicalLiabilityBasicResultListModelArrayList.add(MedicalExpertisesId);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalExpertisesTitle);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypeId);

                    }


                    //MedicalTypes
                    String MedicalTypes = jobDataObj.getString("MedicalTypes");
                    jArrSMEMedicalTypes = new JSONArray(MedicalTypes);
                    // Each MedicalTypes entry takes 2 items.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMEMedicalTypes.length())); //number of MedicalTypes items

                    for (int i = 0; i < jArrSMEMedicalTypes.length(); i++) {

                        jobSMEMedicalTypes = new JSONObject(jArrSMEMedicalTypes.get(i).toString());
                        String MedicalTypesId = jobSMEMedicalTypes.getString("Id");
                        String MedicalTypesTitle = jobSMEMedicalTypes.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypesId);
                        medicalLiabilityBasicResultListModelArrayList.add(MedicalTypesTitle);

                    }


                    //NoDamageDiscounts
                    String NoDamageDiscounts = jobDataObj.getString("NoDamageDiscounts");
                    jArrSMENoDamageDiscounts = new JSONArray(NoDamageDiscounts);
                    // Each NoDamageDiscounts entry takes 2 items. If any earlier section throws,
                    // this one and the later ones are never appended, so the list ends partway
                    // through.
                    medicalLiabilityBasicResultListModelArrayList.add(String.valueOf(jArrSMENoDamageDiscounts.length())); //number of NoDamageDiscounts items

                    for (int i = 0; i < jArrSMENoDamageDiscounts.length(); i++) {

                        jobSMENoDamageDiscounts = new JSONObject(jArrSMENoDamageDiscounts.get(i).toString());
                        String NoDamageDiscountsId = jobSMENoDamageDiscounts.getString("Id");
                        String NoDamageDiscountsTitle = jobSMENoDamageDiscounts.getString("Title");

                        medicalLiabilityBasicResultListModelArrayList.add(NoDamageDiscountsId);
                        medicalLiabilityBasicResultListModelArrayList.add(NoDamageDiscountsTitle);

                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalLiabilityBasicResultListModelArrayList;
    }


    //MedicalLiability - inquiry
    public ArrayList<String> medicalLiabilityInquiryData(String jsonString) {

        ArrayList<String> medicalLiabilityInquiryResultListModelArrayList = new ArrayList<>();

        try {

            medicalLiabilityInquiryResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (medicalLiabilityInquiryResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrSMEInquiries;
                    JSONArray jArrSMECompanies;
                    JSONArray jArrSMEDurations;
                    JSONObject jobSMEInquiries;
                    JSONObject jobSMECompanies;
                    JSONObject jobSMEDurations;


                    //Inquiries
                    String sMEInquiries = jobDataObj.getString("Inquiries");
                    // Layout after the header: the Inquiries section, then Companies, then
                    // Durations, each introduced by its count. The order matters to readers that
                    // index by offset.
                    jArrSMEInquiries = new JSONArray(sMEInquiries);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMEInquiries.length())); //number of Inquiries items

                    // Each inquiry takes 12 items: the 9 plain fields followed by the 3 CashPrice
                    // fields. Example: 2 inquiries give "2" followed by 24 items.
                    for (int i = 0; i < jArrSMEInquiries.length(); i++) {

                        jobSMEInquiries = new JSONObject(jArrSMEInquiries.get(i).toString());
                        String UniqueId = jobSMEInquiries.getString("UniqueId");
                        String MoreDetails = jobSMEInquiries.getString("MoreDetails");
                        String HasInstallments = jobSMEInquiries.getString("HasInstallments");
                        String Title = jobSMEInquiries.getString("Title");
                        String SubTitle = jobSMEInquiries.getString("SubTitle");
                        String Duration = jobSMEInquiries.getString("Duration");
                        String DurationId = jobSMEInquiries.getString("DurationId");
                        String CompanyId = jobSMEInquiries.getString("CompanyId");
                        String Hint = jobSMEInquiries.getString("Hint");

                        medicalLiabilityInquiryResultListModelArrayList.add(UniqueId);
                        medicalLiabilityInquiryResultListModelArrayList.add(MoreDetails);
                        medicalLiabilityInquiryResultListModelArrayList.add(HasInstallments);
                        medicalLiabilityInquiryResultListModelArrayList.add(Title);
                        medicalLiabilityInquiryResultListModelArrayList.add(SubTitle);
                        medicalLiabilityInquiryResultListModelArrayList.add(Duration);
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationId);
                        medicalLiabilityInquiryResultListModelArrayList.add(CompanyId);
                        medicalLiabilityInquiryResultListModelArrayList.add(Hint);


                        //CashPrice
                        String cashPrice = jobSMEInquiries.getString("CashPrice");
                        JSONObject cashPriceObj;
                        cashPriceObj = new JSONObject(cashPrice);
                        String FirstAmount = cashPriceObj.getString("FirstAmount");
                        String FinalAmount = cashPriceObj.getString("FinalAmount");
                        String hintCP = cashPriceObj.getString("Hint");
                        medicalLiabilityInquiryResultListModelArrayList.add(FirstAmount);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinalAmount);
                        medicalLiabilityInquiryResultListModelArrayList.add(hintCP);

                    }


                    //Companies
                    String sMECompanies = jobDataObj.getString("Companies");
                    jArrSMECompanies = new JSONArray(sMECompanies);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMECompanies.length())); //number of Companies items

                    // Each company takes 13 items, in the order they are added below.
                    for (int i = 0; i < jArrSMECompanies.length(); i++) {

                        jobSMECompanies = new JSONObject(jArrSMECompanies.get(i).toString());
                        String CompanyIdCom = jobSMECompanies.getString("Id");
                        String Title = jobSMECompanies.getString("Title");
                        String LogoURL = jobSMECompanies.getString("LogoURL");
                        String PrivateConditions = jobSMECompanies.getString("PrivateConditions");
                        String FinancialStrength = jobSMECompanies.getString("FinancialStrength");
                        String HasOnlineIssue = jobSMECompanies.getString("HasOnlineIssue");
                        String FinancialDetails = jobSMECompanies.getString("FinancialDetails");
                        String CompensationBranchCount = jobSMECompanies.getString("CompensationBranchCount");
                        String CorporateLogoURL = jobSMECompanies.getString("CorporateLogoURL");
                        String CorporateName = jobSMECompanies.getString("CorporateName");
                        String FastDelivery = jobSMECompanies.getString("FastDelivery");
                        String Tag = jobSMECompanies.getString("Tag");
                        String Notice = jobSMECompanies.getString("Notice");

                        medicalLiabilityInquiryResultListModelArrayList.add(CompanyIdCom);
                        medicalLiabilityInquiryResultListModelArrayList.add(Title);
                        medicalLiabilityInquiryResultListModelArrayList.add(LogoURL);
                        medicalLiabilityInquiryResultListModelArrayList.add(PrivateConditions);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinancialStrength);
                        medicalLiabilityInquiryResultListModelArrayList.add(HasOnlineIssue);
                        medicalLiabilityInquiryResultListModelArrayList.add(FinancialDetails);
                        medicalLiabilityInquiryResultListModelArrayList.add(CompensationBranchCount);
                        medicalLiabilityInquiryResultListModelArrayList.add(CorporateLogoURL);
                        medicalLiabilityInquiryResultListModelArrayList.add(CorporateName);
                        medicalLiabilityInquiryResultListModelArrayList.add(FastDelivery);
                        medicalLiabilityInquiryResultListModelArrayList.add(Tag);
                        medicalLiabilityInquiryResultListModelArrayList.add(Notice);

                    }


                    //Durations
                    String sMEDurations = jobDataObj.getString("Durations");
                    jArrSMEDurations = new JSONArray(sMEDurations);
                    medicalLiabilityInquiryResultListModelArrayList.add(String.valueOf(jArrSMEDurations.length())); //number of Durations items

                    // Each duration takes 2 items.
                    for (int i = 0; i < jArrSMEDurations.length(); i++) {

                        jobSMEDurations = new JSONObject(jArrSMEDurations.get(i).toString());
                        String DurationsId = jobSMEDurations.getString("Id");
                        String DurationsTitle = jobSMEDurations.getString("Title");

                        //Durations
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationsId);
                        medicalLiabilityInquiryResultListModelArrayList.add(DurationsTitle);


                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalLiabilityInquiryResultListModelArrayList;
    }


    //MemberShipInquiryFarhangian
    public ArrayList<String> memberShipInquiryFarhangianData(String jsonString) {

        ArrayList<String> memberShipInquiryFarhangianResultModelArrayList = new ArrayList<>();

        try {

            memberShipInquiryFarhangianResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            String data = jsonObject.getString("data");

            if (data != null && !data.equals("") && !data.equals("null")) {


                JSONObject jsonObjectData = new JSONObject(data);
                String organizationCode = jsonObjectData.getString("organizationCode");
                memberShipInquiryFarhangianResultModelArrayList.add(organizationCode);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return memberShipInquiryFarhangianResultModelArrayList;
    }


    //Motor
    public ArrayList<String> motorBasicData(String jsonString) {

        ArrayList<String> motorBasicResultListModelArrayList = new ArrayList<>();

        try {

            motorBasicResultListModelArrayList = parseJson(jsonString);
            JSONObject jobData = new JSONObject(jsonString);

            if (motorBasicResultListModelArrayList.get(1).equals("false")) {

                String data = jobData.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);
                    JSONArray jArrMotorCoverageTypes;
                    JSONArray jArrMotorMotorTypes;
                    JSONArray jArrMotorThirdPartyDiscounts;
                    JSONArray jArrMotorDriverDiscounts;
                    JSONArray jArrMotorLifeLosses;
                    JSONArray jArrMotorPropertyLosses;
                    JSONArray jArrMotorDriverLosses;
                    JSONArray jArrMotorCompanies;
                    JSONArray jArrMotorProductionYears;
                    JSONArray jArrMotorDurations;
                    JSONArray jArrMotorInsuranceStatuses;

                    JSONObject jobMotorCoverageTypes;
                    JSONObject jobMotorMotorTypes;
                    JSONObject jobMotorThirdPartyDiscounts;
                    JSONObject jobMotorDriverDiscounts;
                    JSONObject jobMotorLifeLosses;
                    JSONObject jobMotorPropertyLosses;
                    JSONObject jobMotorDriverLosses;
                    JSONObject jobMotorCompanies;
                    JSONObject jobMotorProductionYears;
                    JSONObject jobMotorDurations;
                    JSONObject jobMotorInsuranceStatuses;

                    // Layout after the header: Description, then eleven count-prefixed sections in
                    // a fixed order. Companies uses 3 items per entry, and every other section
                    // uses 2.
                    String Description = jobDataObj.getString("Description");
                    motorBasicResultListModelArrayList.add(Description);


                    //CoverageTypes
                    String CoverageTypes = jobDataObj.getString("CoverageTypes");
                    jArrMotorCoverageTypes = new JSONArray(CoverageTypes);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorCoverageTypes.length()));//number of CoverageTypes items

                    for (int i = 0; i < jArrMotorCoverageTypes.length(); i++) {

                        jobMotorCoverageTypes = new JSONObject(jArrMotorCoverageTypes.get(i).toString());
                        String CoverageTypesId = jobMotorCoverageTypes.getString("Id");
                        String CoverageTypesTitle = jobMotorCoverageTypes.getString("Title");

                        motorBasicResultListModelArrayList.add(CoverageTypesId);
                        motorBasicResultListModelArrayList.add(CoverageTypesTitle);

                    }


                    //MotorTypes
                    String MotorTypes = jobDataObj.getString("MotorTypes");
                    jArrMotorMotorTypes = new JSONArray(MotorTypes);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorMotorTypes.length())); //number of MotorTypes items

                    for (int i = 0; i < jArrMotorMotorTypes.length(); i++) {

                        jobMotorMotorTypes = new JSONObject(jArrMotorMotorTypes.get(i).toString());
                        String MotorTypesId = jobMotorMotorTypes.getString("Id");
                        String MotorTypesTitle = jobMotorMotorTypes.getString("Title");

                        motorBasicResultListModelArrayList.add(MotorTypesId);
                        motorBasicResultListModelArrayList.add(MotorTypesTitle);

                    }


                    //ThirdPartyDiscounts
                    String ThirdPartyDiscounts = jobDataObj.getString("ThirdPartyDiscounts");
                    jArrMotorThirdPartyDiscounts = new JSONArray(ThirdPartyDiscounts);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorThirdPartyDiscounts.length())); //number of ThirdPartyDiscounts items

                    for (int i = 0; i < jArrMotorThirdPartyDiscounts.length(); i++) {

                        jobMotorThirdPartyDiscounts = new JSONObject(jArrMotorThirdPartyDiscounts.get(i).toString());
                        String ThirdPartyDiscountsId = jobMotorThirdPartyDiscounts.getString("Id");
                        String ThirdPartyDiscountsTitle = jobMotorThirdPartyDiscounts.getString("Title");

                        motorBasicResultListModelArrayList.add(ThirdPartyDiscountsId);
                        motorBasicResultListModelArrayList.add(ThirdPartyDiscountsTitle);

                    }


                    //DriverDiscounts
                    String DriverDiscounts = jobDataObj.getString("DriverDiscounts");
                    jArrMotorDriverDiscounts = new JSONArray(DriverDiscounts);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDriverDiscounts.length())); //number of DriverDiscounts items

                    for (int i = 0; i < jArrMotorDriverDiscounts.length(); i++) {

                        jobMotorDriverDiscounts = new JSONObject(jArrMotorDriverDiscounts.get(i).toString());
                        String DriverDiscountsId = jobMotorDriverDiscounts.getString("Id");
                        String DriverDiscountsTitle = jobMotorDriverDiscounts.getString("Title");

                        motorBasicResultListModelArrayList.add(DriverDiscountsId);
                        motorBasicResultListModelArrayList.add(DriverDiscountsTitle);

                    }


                    //LifeLosses
                    String LifeLosses = jobDataObj.getString("LifeLosses");
                    jArrMotorLifeLosses = new JSONArray(LifeLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorLifeLosses.length())); //number of LifeLosses items

                    for (int i = 0; i < jArrMotorLifeLosses.length(); i++) {

                        jobMotorLifeLosses = new JSONObject(jArrMotorLifeLosses.get(i).toString());
                        String LifeLossesId = jobMotorLifeLosses.getString("Id");
                        String LifeLossesTitle = jobMotorLifeLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(LifeLossesId);
                        motorBasicResultListModelArrayList.add(LifeLossesTitle);

                    }


                    //PropertyLosses
                    String PropertyLosses = jobDataObj.getString("PropertyLosses");
                    jArrMotorPropertyLosses = new JSONArray(PropertyLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorPropertyLosses.length())); //number of PropertyLosses items

                    for (int i = 0; i < jArrMotorPropertyLosses.length(); i++) {

                        jobMotorPropertyLosses = new JSONObject(jArrMotorPropertyLosses.get(i).toString());
                        String PropertyLossesId = jobMotorPropertyLosses.getString("Id");
                        String PropertyLossesTitle = jobMotorPropertyLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(PropertyLossesId);
                        motorBasicResultListModelArrayList.add(PropertyLossesTitle);

                    }


                    //DriverLosses
                    String DriverLosses = jobDataObj.getString("DriverLosses");
                    jArrMotorDriverLosses = new JSONArray(DriverLosses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDriverLosses.length())); //number of DriverLosses items

                    for (int i = 0; i < jArrMotorDriverLosses.length(); i++) {

                        jobMotorDriverLosses = new JSONObject(jArrMotorDriverLosses.get(i).toString());
                        String DriverLossesId = jobMotorDriverLosses.getString("Id");
                        String DriverLossesTitle = jobMotorDriverLosses.getString("Title");

                        motorBasicResultListModelArrayList.add(DriverLossesId);
                        motorBasicResultListModelArrayList.add(DriverLossesTitle);

                    }


                    //Companies
                    String Companies = jobDataObj.getString("Companies");
                    jArrMotorCompanies = new JSONArray(Companies);
                    // This is the only motor section with 3 items per entry (Id, Title, LogoUrl).
                    // An index-based reader has to use this stride here.
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorCompanies.length())); //number of Companies items

                    for (int i = 0; i < jArrMotorCompanies.length(); i++) {

                        jobMotorCompanies = new JSONObject(jArrMotorCompanies.get(i).toString());
                        String CompaniesId = jobMotorCompanies.getString("Id");
                        String CompaniesTitle = jobMotorCompanies.getString("Title");
                        String CompaniesLogoUrl = jobMotorCompanies.getString("LogoUrl");

                        motorBasicResultListModelArrayList.add(CompaniesId);
                        motorBasicResultListModelArrayList.add(CompaniesTitle);
                        motorBasicResultListModelArrayList.add(CompaniesLogoUrl);

                    }


                    //ProductionYears
                    String ProductionYears = jobDataObj.getString("ProductionYears");
                    jArrMotorProductionYears = new JSONArray(ProductionYears);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorProductionYears.length())); //number of ProductionYears items

                    for (int i = 0; i < jArrMotorProductionYears.length(); i++) {

                        jobMotorProductionYears = new JSONObject(jArrMotorProductionYears.get(i).toString());
                        String ProductionYearsId = jobMotorProductionYears.getString("Id");
                        String ProductionYearsTitle = jobMotorProductionYears.getString("Title");

                        motorBasicResultListModelArrayList.add(ProductionYearsId);
                        motorBasicResultListModelArrayList.add(ProductionYearsTitle);

                    }


                    //Durations
                    String Durations = jobDataObj.getString("Durations");
                    jArrMotorDurations = new JSONArray(Durations);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorDurations.length())); //number of Durations items

                    for (int i = 0; i < jArrMotorDurations.length(); i++) {

                        jobMotorDurations = new JSONObject(jArrMotorDurations.get(i).toString());
                        String DurationsId = jobMotorDurations.getString("Id");
                        String DurationsTitle = jobMotorDurations.getString("Title");

                        motorBasicResultListModelArrayList.add(DurationsId);
                        motorBasicResultListModelArrayList.add(DurationsTitle);

                    }


                    //InsuranceStatuses
                    String InsuranceStatuses = jobDataObj.getString("InsuranceStatuses");
                    jArrMotorInsuranceStatuses = new JSONArray(InsuranceStatuses);
                    motorBasicResultListModelArrayList.add(String.valueOf(jArrMotorInsuranceStatuses.length())); //number of InsuranceStatuses items

                    for (int i = 0; i < jArrMotorInsuranceStatuses.length(); i++) {

                        jobMotorInsuranceStatuses = new JSONObject(jArrMotorInsuranceStatuses.get(i).toString());
                        String InsuranceStatusesId = jobMotorInsuranceStatuses.getString("Id");
                        String InsuranceStatusesTitle = jobMotorInsuranceStatuses.getString("Title");

                        motorBasicResultListModelArrayList.add(InsuranceStatusesId);
                        motorBasicResultListModelArrayList.add(InsuranceStatusesTitle);

                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return motorBasicResultListModelArrayList;
    }

//    </editor-fold>


//    <editor-fold desc="one way ticket">

    //OneWayTicketConsumeVoucher
    public ArrayList<String> oneWayTicketConsumeVoucherData(String jsonString) {

        ArrayList<String> oneWayTicketConsumeVoucherResultModelArrayList = new ArrayList<>();

        try {

            oneWayTicketConsumeVoucherResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (oneWayTicketConsumeVoucherResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);


                    // Result layout: [code, hasError, message, invoiceNumber].
                    String invoiceNumber = jobDataObj.getString("invoiceNumber");
                    oneWayTicketConsumeVoucherResultModelArrayList.add(invoiceNumber);


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketConsumeVoucherResultModelArrayList;
    }


    //OneWayTicketPurchaseVoucher
    public ArrayList<String> oneWayTicketPurchaseVoucherData(String jsonString) {

        ArrayList<String> oneWayTicketPurchaseVoucherResultModelArrayList = new ArrayList<>();

        try {
            oneWayTicketPurchaseVoucherResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketPurchaseVoucherResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("")&& !data.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(data);
                    String refNum = jsonObjectData.getString("refNum");

                    // refNum comes right after the header and is followed by 3 items per voucher.
                    oneWayTicketPurchaseVoucherResultModelArrayList.add(refNum);


                    String vouchers = jsonObjectData.getString("vouchers");

                    // With no vouchers, the list ends at refNum. Example: 2 vouchers give 3 + 1 +
                    // 6 = 10 items.
                    if (vouchers != null && !vouchers.equals("") && !vouchers.equals("null")) {

                        JSONArray jArrVouchers = new JSONArray(vouchers);
                        JSONObject jobVouchers;
                        for (int i = 0; i < jArrVouchers.length(); i++) {
                            jobVouchers = new JSONObject(jArrVouchers.get(i).toString());
                            String serialNo = jobVouchers.getString("serialNo");
                            String voucher = jobVouchers.getString("voucher");
                            String expireDate = jobVouchers.getString("expireDate");

                            oneWayTicketPurchaseVoucherResultModelArrayList.add(serialNo);
                            oneWayTicketPurchaseVoucherResultModelArrayList.add(voucher);
                            oneWayTicketPurchaseVoucherResultModelArrayList.add(expireDate);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketPurchaseVoucherResultModelArrayList;
    }


    //OneWayTicketReportVouchers
    public ArrayList<String> oneWayTicketReportVouchersData(String jsonString) {

        ArrayList<String> oneWayTicketReportVouchersResultModelArrayList = new ArrayList<>();
        try {
            oneWayTicketReportVouchersResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketReportVouchersResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jsonObjectData = new JSONObject(data);

                    // count is copied from the response and is not checked against the number of
                    // rows that follow. Each result row adds 8 items.
                    String count = jsonObjectData.getString("count");
                    oneWayTicketReportVouchersResultModelArrayList.add(count);

                    String result = jsonObjectData.getString("result");

                    // When result is null or empty, the list ends after count.
                    if (result != null && !result.equals("") && !result.equals("null")) {
                        JSONArray jArrResult = new JSONArray(result);
                        JSONObject jobResult;

                        for (int i = 0; i < jArrResult.length(); i++) {
                            jobResult = new JSONObject(jArrResult.get(i).toString());

                            String price = jobResult.getString("price");
                            String voucherCode = jobResult.getString("voucherCode");
                            String serialNumber = jobResult.getString("serialNumber");
                            String expireDateFa = jobResult.getString("expireDateFa");
                            String expireDateEn = jobResult.getString("expireDateEn");
                            String sellDateEn = jobResult.getString("sellDateEn");
                            String title = jobResult.getString("title");
                            String usable = jobResult.getString("usable");


                            oneWayTicketReportVouchersResultModelArrayList.add(price);
                            oneWayTicketReportVouchersResultModelArrayList.add(voucherCode);
                            oneWayTicketReportVouchersResultModelArrayList.add(serialNumber);
                            oneWayTicketReportVouchersResultModelArrayList.add(expireDateFa);
                            oneWayTicketReportVouchersResultModelArrayList.add(expireDateEn);
                            oneWayTicketReportVouchersResultModelArrayList.add(sellDateEn);
                            oneWayTicketReportVouchersResultModelArrayList.add(title);
                            oneWayTicketReportVouchersResultModelArrayList.add(usable);

                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketReportVouchersResultModelArrayList;
    }


    //OneWayTicketTicketType
    public ArrayList<String> oneWayTicketTicketTypeData(String jsonString) {

        ArrayList<String> oneWayTicketTicketTypeResultModelArrayList = new ArrayList<>();
        try {
            oneWayTicketTicketTypeResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObjectFull = new JSONObject(jsonString);

            if (oneWayTicketTicketTypeResultModelArrayList.get(1).equals("false")) {

                String data = jsonObjectFull.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {


                    // Here data is an array. Each ticket type adds 3 items: price, title, code.
                    JSONArray jArrData = new JSONArray(data);
                    JSONObject jsonObjectData;
                    for (int i = 0; i < jArrData.length(); i++) {
                        jsonObjectData = new JSONObject(jArrData.get(i).toString());
                        String price = jsonObjectData.getString("price");
                        String title = jsonObjectData.getString("title");
                        String code = jsonObjectData.getString("code");

                        oneWayTicketTicketTypeResultModelArrayList.add(price);
                        oneWayTicketTicketTypeResultModelArrayList.add(title);
                        oneWayTicketTicketTypeResultModelArrayList.add(code);


                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oneWayTicketTicketTypeResultModelArrayList;
    }

    //orderReserveTicket
    public ArrayList<String> orderReserveTicketData(String jsonString) {

        ArrayList<String> orderReserveTicketResultModelArrayList = new ArrayList<>();

        try {

            orderReserveTicketResultModelArrayList = parseJson(jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);

            if (orderReserveTicketResultModelArrayList.get(1).equals("false")) {

                String data = jsonObject.getString("data");

                if (data != null && !data.equals("") && !data.equals("null")) {

                    JSONObject jobDataObj = new JSONObject(data);

                    // Result layout: [code, hasError, message, order_id, final_price].
                    String order_id = jobDataObj.getString("order_id");
                    String final_price = jobDataObj.getString("final_price");

                    orderReserveTicketResultModelArrayList.add(order_id);
                    orderReserveTicketResultModelArrayList.add(final_price);


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderReserveTicketResultModelArrayList;
    }


//    </editor-fold>


    public ArrayList<String> parseJson(String jsonString) {

        // The list is filled in the order code, hasError, message, so callers read the flag at
        // index 1. If any of the three keys is missing or the text is not a JSON object, the
        // exception is caught and the list comes back shorter or empty, and a caller that reads
        // index 1 then throws.
        ArrayList<String> parseJsonArrayList = new ArrayList<>();

        try {

            JSONObject obj = new JSONObject(jsonString);

            // getString coerces non-string values to text, so a boolean hasError of false arrives
            // as the string "false". That is why callers compare against "false" and not a
            // boolean.
            String code = obj.getString("code");
            String hasError = obj.getString("hasError");
            String message = obj.getString("message");

            parseJsonArrayList.add(code);
            parseJsonArrayList.add(hasError);
            parseJsonArrayList.add(message);

        }catch (Exception e){
            e.printStackTrace();
        }

        return parseJsonArrayList;
    }



}
