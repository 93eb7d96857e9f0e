package com.welroro.ccb.sfw.security.password.vault;

/**
 * Manage the vault client to get the target password. Vault token creation and the policy is build according to the
 * application name set by {@link #setApplicationName(String)}, using fixed text patterns.
 */
public class VaultClientManager
{
	private static final String VAULT_ROLE_PREFIX_ERIC_BSS_EB = "eric-bss-eb-";
	private static final String VAULT_ROLE_SUFFIX_ROLE = "-role";
	private static final String VAULT_POLICY_PREFIX_EB = "eb-";
	private static final String VAULT_POLICY_SUFFIX_POLICY = "-policy";

	private String _applicationName;
	private String _policyName;
	private String _k8sRoleName;

	/**
	 * Set the name of the application that use the access: it serves to define the policy name and the K8S role name
	 * from fixed text patterns
	 * 
	 * @param pApplicationName
	 *            the name of the application that needs to access passwords
	 */
	public void setApplicationName(String pApplicationName)
	{
		_applicationName = pApplicationName;
		// Both names are derived at once so they always match the last application name. For
		// example, "billing" gives "eb-billing-policy" and "eric-bss-eb-billing-role".
		_policyName = buildPolicyName(pApplicationName);
		// A null name is appended as the text "null" instead of failing.
		_k8sRoleName = buildK8SRoleName(pApplicationName);
	}

	/**
	 * Get the name of the application that use the access: it helps to get the last set value
	 * 
	 * @return the name of the application that needs to access passwords
	 * 
	 */
	public String getApplicationName()
	{
		return _applicationName;
	}

	/**
	 * Not used in K8S
	 * @return the policy name used in Vault
	 */
	public String getPolicyName()
	{
		return _policyName;
	}

	/**
	 * When using K8S, the role name must be built using some specific pattern as following
	 *     {VAULT_ROLE_PREFIX_ERIC_BSS_EB}+"{application name}"+{VAULT_ROLE_SUFFIX_ROLE}
	 * where VAULT_ROLE_PREFIX_ERIC_BSS_EB is defined at the beginning of this class
	 * and {@value #VAULT_ROLE_SUFFIX_ROLE} is defined at the beginning of this class
	 * @return the role name used in Vault for K8S
	 */
	public String getK8SRoleName()
	{
		return _k8sRoleName;
	}

	private String buildPolicyName(String pApplicationName)
	{
		StringBuilder builder = new StringBuilder(VAULT_POLICY_PREFIX_EB);
		return builder.append(pApplicationName).append(VAULT_POLICY_SUFFIX_POLICY).toString();
	}

	private String buildK8SRoleName(String pApplicationName)
	{
		StringBuilder builder = new StringBuilder(VAULT_ROLE_PREFIX_ERIC_BSS_EB);
		return builder.append(pApplicationName).append(VAULT_ROLE_SUFFIX_ROLE).toString();
	}
}
