/*
 * JPA entity that links a user's IUP to one application through a many-to-one reference, one row
 * per favourite. The custom repository creates and deletes these rows by IUP and application id.
 */
package ch.vd.shared.iam.model.application;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * Application favorite d'un utilisateur.
 */
@Entity
public class UsersFavoriteApplications {

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * L'IUP de l'utilisateur.
	 */
	private String iup;

	@ManyToOne
	private IamApplication iamApplication;

	public Long getId() {
		return id;
	}

	public String getIup() {
		return iup;
	}

	public void setIup(String iup) {
		this.iup = iup;
	}

	public IamApplication getIamApplication() {
		return iamApplication;
	}

	public void setIamApplication(IamApplication iamApplication) {
		this.iamApplication = iamApplication;
	}
}
