package com.lantatix.mobilemancard.datatypes;

/**
 * One saved licence plate of the toll and Tehran traffic screens: the plate text and the vehicle type
 * (or highway) name and code stored with it, as the "#"-separated plate file gives them.
 */
public class LicensePlateDataItem {

    private String licensePlate, vehicleType, vehicleCode;

    public LicensePlateDataItem(String licensePlate, String vehicleType, String vehicleCode) {
        this.licensePlate = licensePlate;
        this.vehicleType = vehicleType;
        this.vehicleCode = vehicleCode;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    // The pay_toll screens' form (pay_toll.VehicleListActivity, model.AddVehicleInfoAdapter): the 18 fields of
    // the plate list answer (ParseResponseAPI.getVehicleNumbersListData, in its order) and the debt type asked for.
    private String vehicleClassName, licensePlateOwner, debtType, status, message, verified, vehicleId, mobileNumber,
            nationalId, vin, engineNumber;
    private boolean otp, scheduledPlan, scheduledPayable;
    private int scheduleDayOfMonth, maxAmount;

    public LicensePlateDataItem(String licensePlate, String vehicleClassName, String vehicleCode, String licensePlateOwner,
                                String debtType, String status, String message, String verified, String vehicleType,
                                String vehicleId, String mobileNumber, String nationalId, String vin, String engineNumber,
                                boolean otp, boolean scheduledPlan, boolean scheduledPayable, int scheduleDayOfMonth,
                                int maxAmount) {
        this(licensePlate, vehicleType, vehicleCode);
        this.vehicleClassName = vehicleClassName;
        this.licensePlateOwner = licensePlateOwner;
        this.debtType = debtType;
        this.status = status;
        this.message = message;
        this.verified = verified;
        this.vehicleId = vehicleId;
        this.mobileNumber = mobileNumber;
        this.nationalId = nationalId;
        this.vin = vin;
        this.engineNumber = engineNumber;
        this.otp = otp;
        this.scheduledPlan = scheduledPlan;
        this.scheduledPayable = scheduledPayable;
        this.scheduleDayOfMonth = scheduleDayOfMonth;
        this.maxAmount = maxAmount;
    }

    public String getVehicleClassName() { return vehicleClassName; }
    public String getLicensePlateOwner() { return licensePlateOwner; }
    public String getDebtType() { return debtType; }
    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getVerified() { return verified; }
    public String getVehicleId() { return vehicleId; }
    public String getMobileNumber() { return mobileNumber; }
    public String getNationalId() { return nationalId; }
    public String getVin() { return vin; }
    public String getEngineNumber() { return engineNumber; }
    public boolean isOtp() { return otp; }
    public boolean isScheduledPlan() { return scheduledPlan; }
    public boolean isScheduledPayable() { return scheduledPayable; }
    public int getScheduleDayOfMonth() { return scheduleDayOfMonth; }
    public int getMaxAmount() { return maxAmount; }

    // The same fields under the names pay_toll/VehicleLicensePlateListActivity reads them.
    public String getVehicleNumber() { return licensePlate; }
    public String getCarVIN() { return vin; }
    public String getCarEngineNumber() { return engineNumber; }
    public boolean isOTP() { return otp; }
    public boolean isScheduledInquiry() { return scheduledPlan; }
    public boolean isPayableSchedule() { return scheduledPayable; }
    public int getScheduleInquiryDayOfMonth() { return scheduleDayOfMonth; }

    /** A saved plate as pay_toll/SelectVehicleTypeActivity reads it: four values per row of the vehicle answer and the screen it is for. */
    public LicensePlateDataItem(String licensePlate, String vehicleType, String vehicleCode, String licensePlateOwner, String debtType) {
        this(licensePlate, vehicleType, vehicleCode);
        this.licensePlateOwner = licensePlateOwner;
        this.debtType = debtType;
    }
}
