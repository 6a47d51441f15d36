package ch.vd.shared.iam.web.filter.auth;

/**
 * Données d'une authentification.
 */
public class AuthenticateDTO {

	private final String usedPrincipal;
	private final String username;
	private final String application;
	private final String rolesStr;
	private final String firstName;
	private final String lastName;
	private final String email;
	private final Integer authLevel;
	private final String lastLoginTime;

	/**
	 * @param usedPrincipal le nom d'utilisateur utilisé pour l'identification
	 * @param username l'IUP de la personne identifiée
	 * @param application le nom de l'application
	 * @param rolesStr les rôles IAM, séparés par des pipes
	 * @param firstName le prénom
	 * @param lastName le nom
	 * @param email l'adresse email
	 * @param authLevel le niveau d'authentification, ou <b>null</b>
	 * @param lastLoginTime la date de dernier login au format IAM, ou <b>null</b>
	 */
	public AuthenticateDTO(String usedPrincipal, String username, String application, String rolesStr, String firstName, String lastName, String email,
			Integer authLevel, String lastLoginTime) {
		this.usedPrincipal = usedPrincipal;
		this.username = username;
		this.application = application;
		this.rolesStr = rolesStr;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.authLevel = authLevel;
		this.lastLoginTime = lastLoginTime;
	}

	public String getUsedPrincipal() {
		return usedPrincipal;
	}

	public String getUsername() {
		return username;
	}

	public String getApplication() {
		return application;
	}

	public String getRolesStr() {
		return rolesStr;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public Integer getAuthLevel() {
		return authLevel;
	}

	public String getLastLoginTimeStr() {
		return lastLoginTime;
	}
}
