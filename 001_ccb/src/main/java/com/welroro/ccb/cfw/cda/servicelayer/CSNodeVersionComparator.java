package com.welroro.ccb.cfw.cda.servicelayer;

/**
 * This interface provides Java methods which can be used to compare BSCS (CS) node version numbers, e.g. "8.4" or "9.0". 
 * Version numbers represent the version of the node the BSCS plugin is running on. Affected areas are those where some behaviour of a CDA feature changed over time, e.g. 
 * CDA search criteria where a "*" was not allowed in the past but is now supported in a higher BSCS node version. 
 */
public interface CSNodeVersionComparator {

		/**
		 * This method determines whether a CS node version is less than another.
		 * 
		 * @param pVersion1 A version number in the format "xx.y"
		 * @param pVersion2 Another version number in the format "xx.y"
		 * 
		 * @return {@code true}  if the first version number is less than the second, {@code false} otherwise 
		 * 
		 * @throws IllegalArgumentException if the given strings do not represent version numbers in the valid format 
		 */
		public boolean isCSNodeVersionSmallerThan(String pVersion1, String pVersion2);
		
		/**
		 * This method determines whether a CS node version is less than or equal to another.
		 * 
		 * @param pVersion1 A version number in the format "xx.y"
		 * @param pVersion2 Another version number in the format "xx.y"
		 * 
		 * @return {@code true} if the first version number is less than or equal to the second, {@code false} otherwise 
		 * 
		 * @throws IllegalArgumentException if the given strings do not represent version numbers in the valid format 
		 */
		public boolean isCSNodeVersionSmallerThanOrEqualTo(String pVersion1, String pVersion2);

		/**
		 * This method determines whether a CS node version is greater than another.
		 * 
		 * @param pVersion1 A version number in the format "xx.y"
		 * @param pVersion2 Another version number in the format "xx.y"
		 * 
		 * @return {@code true} if the first version number is greater than the second, {@code false} otherwise 
		 * 
		 * @throws IllegalArgumentException if the given strings do not represent version numbers in the valid format 
		 */
		public boolean isCSNodeVersionGreaterThan(String pVersion1, String pVersion2);

		
		/**
		 * This method determines whether a CS node version is greater than or equal to another.
		 * 
		 * @param pVersion1 A version number in the format "xx.y"
		 * @param pVersion2 Another version number in the format "xx.y"
		 * 
		 * @return {@code true} if the first version number is greater than or equal to the second, {@code false} otherwise 
		 * 
		 * @throws IllegalArgumentException if the given strings do not represent version numbers in the valid format 
		 */
		public boolean isCSNodeVersionGreaterThanOrEqualTo(String pVersion1, String pVersion2);

		
		/**
		 * This method determines whether a CS node version is equal to another.
		 * 
		 * @param pVersion1 A version number in the format "xx.y"
		 * @param pVersion2 Another version number in the format "xx.y"
		 * 
		 * @return {@code true} if the first version number is equal to the second, {@code false} otherwise 
		 * 
		 * @throws IllegalArgumentException if the given strings do not represent version numbers in the valid format 
		 */
		public boolean isCSNodeVersionEqualTo(String pVersion1, String pVersion2);

}
