package cynelia.com.occasio.permissions;

/**
 * When a permission listed in Occasio.json must be held. IMMEDIATELY permissions are asked for by
 * the launch screen before anything is shown.
 */
public enum RequirementType {
    IMMEDIATELY;

    /**
     * An unknown string throws EnumConstantNotPresentException.
     */
    public static RequirementType fromOccasioString(String str) {
        switch (str) {
            case "immediately":
                return IMMEDIATELY;
            default:
                throw new EnumConstantNotPresentException(RequirementType.class, str);
        }
    }
}
