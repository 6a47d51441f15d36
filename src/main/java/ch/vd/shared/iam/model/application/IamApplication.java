/*
 * JPA entity for an application, holding a generated id and a name. The id has no setter and stays
 * null until the provider assigns it when the entity is persisted.
 */
package ch.vd.shared.iam.model.application;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Application connue d'IAM.
 */
@Entity
public class IamApplication {

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * Le nom de l'application.
	 */
	private String name;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
