package model;

/**
 * One saved plate of pay_toll/VehicleDebtAddNewLicencePlateActivity: the four values of the plate list answer in the
 * order they come (plate, vehicle type, vehicle code, owner) and the service the screen was opened for.
 */
public class VehicleItem {
    private final String licensePlate, vehicleType, vehicleCode, licensePlateOwner, selectedActivity;

    public VehicleItem(String licensePlate, String vehicleType, String vehicleCode, String licensePlateOwner, String selectedActivity) {
        this.licensePlate = licensePlate;
        this.vehicleType = vehicleType;
        this.vehicleCode = vehicleCode;
        this.licensePlateOwner = licensePlateOwner;
        this.selectedActivity = selectedActivity;
    }

    public String getLicensePlate() { return licensePlate; }

    public String getVehicleType() { return vehicleType; }

    public String getVehicleCode() { return vehicleCode; }

    public String getLicensePlateOwner() { return licensePlateOwner; }
}
