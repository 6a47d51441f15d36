/*
 * Two-letter environment codes; the constant name is the code itself, and each constant carries a
 * French description read through getDescription.
 */
package ch.vd.shared.iam.utils;

/**
 * Identifiant d'environnement (TVD)
 */
public enum EnvironmentType {

	LO("Env local du dév"),
	CO("Env du développeur"),
	CI("Intégration continue"),
	UT("Tests unitaires"),
	IN("Intégration"),
	VA("Validation"),
	PP("Pré-production"),
	PR("Production"),
	DE("Développement"),
	PO("Post-production"),
	I2("Intégration de Post-Production");

	private final String description;

	EnvironmentType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
