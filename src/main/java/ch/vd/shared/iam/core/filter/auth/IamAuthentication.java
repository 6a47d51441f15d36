package ch.vd.shared.iam.core.filter.auth;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authentification IAM.
 */
public class IamAuthentication extends AbstractIamAuthentication {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private static final long serialVersionUID = 1L;

	/**
	 * Le nom de l'application utilisée pour l'identification.
	 */
	private final String application;

	/**
	 * L'email de l'utilisateur.
	 */
	private final String email;

	/**
	 * Le nom d'utilisateur utilisé pour l'identification.
	 */
	private String principal;

	/**
	 * L'IUP de la personne identifiée.
	 */
	private String username;

	/**
	 * Le prénom de l'utilisateur.
	 */
	private String firstname;

	/**
	 * Le nom de l'utilisateur.
	 */
	private String lastname;

	/**
	 * Les rôles IAM récupérés dans les headers.
	 */
	private final List<String> iamRoles = new ArrayList<>();

	/**
	 * Date et heure de dernier login retournée par IAM.
	 */
	private Date lastLoginTime;

	private Integer authLevel;

	/**
	 * @param application le nom de l'application utilisée pour l'authentification
	 * @param principal le nom d'utilisateur utilisé pour l'identification
	 * @param user l'user principal de la personne identifiée
	 * @param firstName le prénom de l'utilisateur
	 * @param lastName le nom de l'utilisateur
	 * @param email l'adresse email de l'utilisateur
	 * @param iamRoles la liste complète des rôles de l'utilisateur. Le domaine et les éventuels préfixes/suffixes doivent être enlevés.
	 * @param authLevel le niveau d'authentification
	 * @param lastLoginTime la date de dernier login
	 * @param allRoles tous les rôles, y compris les rôles additionnels. Doit contenir à minima les iamRoles.
	 */
	public IamAuthentication(String application, String principal, String user, String firstName, String lastName, String email, List<String> iamRoles,
			Integer authLevel, Date lastLoginTime, Collection<IamAuthority> allRoles) {

		super(allRoles);
		init(principal, user, iamRoles, authLevel, lastLoginTime);

		this.application = application;

		try {
			logger.debug("firstName : {}", firstName);
			logger.debug("lastName : {}", lastName);
			this.firstname = MimeUtility.decodeText(StringUtils.stripToEmpty(firstName));
			this.lastname = MimeUtility.decodeText(StringUtils.stripToEmpty(lastName));
		}
		catch (UnsupportedEncodingException e) {
			logger.info("An error occured during MIME headers decoding. Fallback to old assignation for first name and last name");
			this.firstname = firstName;
			this.lastname = lastName;
		}
		this.email = email;
	}

	private void init(String principal, String user, List<String> iamRoles, Integer authLevel, Date lastLoginTime) {
		this.principal = principal;
		this.username = user;

		this.authLevel = authLevel;
		this.lastLoginTime = lastLoginTime;

		if (iamRoles != null) {
			this.iamRoles.addAll(iamRoles);
		}
		setAuthenticated(true);
	}

	@Override
	public Object getCredentials() {
		// Pas de mot de passe : on retourne une chaîne vide.
		return "";
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public Object getPrincipal() {
		return principal;
	}

	@Override
	public String getIUP() {
		return getUsername();
	}

	public String getUsername() {
		return username;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getEmail() {
		return email;
	}

	public Integer getAuthLevel() {
		return authLevel;

	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public List<String> getIamOriginalRoles() {
		return iamRoles;
	}

	@Override
	public Collection<IamAuthority> getAllRoles() {
		return getAuthorities();
	}

	public boolean isStrongAuth() {
		return authLevel != null && authLevel == 20;
	}

	@Override
	public String toString() {
		return "name=" + getPrincipal() + " firstName=" + getFirstname() + " lastName=" + getLastname() + " email=" + getEmail() + " iam-roles=" + getIamOriginalRoles();
	}
}
