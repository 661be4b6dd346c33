/*
 * Loads a formation table from normal-formation.conf into two lists that share indices: each
 * scaled ball reference point and the eleven player positions, scaled the same way, that go with
 * it. strategicPosition finds the reference point nearest the ball and returns the stored position
 * of the requested player for that point. getInstance lazily creates one shared instance, though
 * the public constructor also allows separate ones. Static helpers compute planar distances and
 * the area spanned by two vectors.
 */
package elnevex.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Scanner;

import javax.vecmath.Vector2f;

import org.apache.commons.math.geometry.Vector3D;

import processing.core.PVector;

public class DelaunayTriangulation {

	private static DelaunayTriangulation instance;
	private ArrayList<PVector> pontos;

	/**
	 * posPlayers.get(i) -> ArrayList de posições para um ponto triangulado
	 * posPlayers.get(i).get(0->10) -> Vetor de posições para um jogador
	 * posPlayers.get(i).get(j).x -> coordenada x da posição do jogador j
	 * quando a bola está no ponto i
	 * posPlayers.get(i).get(j).y -> coordenada y da posição do jogador j
	 * quando a bola está no ponto i
	 */
	private ArrayList<ArrayList<PVector>> posPlayers;
	/**
	 * Count of ball points read so far; a player line always writes into the entry at nPontos - 1.
	 */
	private int nPontos;

	/**
	 * Orders points by ascending distance to the ball, so equal distances compare as 0.
	 */
	private class CloserToBallComparator implements Comparator<PVector> {

		private PVector ball;

		public CloserToBallComparator(PVector ball) {
			this.ball = ball;
		}

		@Override
		public int compare(PVector p1, PVector p2) {
			float distance1 = p1.dist(this.ball);
			float distance2 = p2.dist(this.ball);
			if (distance1 < distance2) {
				return -1;
			} else if (distance1 > distance2) {
				return 1;
			}
			return 0;
		}
	}

	public static DelaunayTriangulation getInstance() {
		if (instance == null) {
			instance = new DelaunayTriangulation();
		}
		return instance;
	}

	public DelaunayTriangulation() {
		// Both file coordinates are multiplied by these, for ball points and player positions
		// alike.
		final double ESCALA_X = 0.28846154f;
		final double ESCALA_Y = 0.29411766f;
		pontos = new ArrayList<PVector>();
		posPlayers = new ArrayList<ArrayList<PVector>>();
		nPontos = 0;
		File file = new File("normal-formation.conf");
		file.setReadable(true);
		try (Scanner scanner = new Scanner(file)) {
			String checkBegin = null;
			/*
			 * Procura o início da lista de pontos triangulados
			 */
			while (checkBegin == null) {
				checkBegin = scanner.findInLine("--");
				scanner.nextLine();
			}
			while (scanner.hasNextLine()) {
				/*
				 * Compara a linha com "--" procurando uma linha divisória.
				 */
				String divMatch = scanner.findInLine("--");
				boolean isOnDivision = divMatch != null;
				/*
				 * Compara a linha com "Ball" procurando nova posição de
				 * jogadores para um novo ponto triangulado.
				 */
				String Ballmatch = scanner.findInLine("Ball");
				// A divider is tested before "Ball", so it wins if a line holds both. For a line
				// "Ball 10 20", x becomes about 2.88 and y about 5.88.
				if (isOnDivision)
					scanner.nextLine();
				else if (Ballmatch != null) {
					pontos.add(new PVector());
					posPlayers.add(new ArrayList<PVector>());
					// Eleven zeroed slots are created so player lines can write into any index
					// from 0 to 10.
					for (int i = 0; i < 11; i++) {
						posPlayers.get(nPontos).add(new PVector());
					}
					pontos.get(nPontos).x = (float) (ESCALA_X * scanner
							.nextDouble());
					pontos.get(nPontos).y = (float) (ESCALA_Y * scanner
							.nextDouble());
					nPontos++;
				} else {
					// The leading integer is a 1-based player number, so it must be 1 to 11; a
					// player line before any Ball line would index -1.
					if (scanner.hasNextInt()) {
						int PlayerMatch = scanner.nextInt();
						posPlayers.get(nPontos - 1).get(PlayerMatch - 1).x = (float) (ESCALA_X * scanner
								.nextFloat());
						posPlayers.get(nPontos - 1).get(PlayerMatch - 1).y = (float) (ESCALA_Y * scanner
								.nextFloat());
						scanner.nextLine();
					} else
						scanner.nextLine();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ArrayList<PVector> pontosBackup = new ArrayList<PVector>();
		for (int i = 0; i < pontos.size(); i++) {
			pontosBackup.add(pontos.get(i));
		}
		this.pontos = pontosBackup;
	}

	/**
	 * playerNumber is 1-based, and only the ball's x and y are used. The comparison is strict, so
	 * on a tie the earliest point wins.
	 */
	public Vector3D strategicPosition(int playerNumber, Vector3D ballPos) {
		int number = playerNumber - 1;
		PVector PBall = new PVector((float) ballPos.getX(), (float) ballPos
				.getY());
		PVector bestP = this.pontos.get(0);
		int bestInd = 0;
		double bestDist = bestP.dist(PBall);
		/* Procura o ponto triangulado mais próximo da bola. */
		ArrayList<PVector> aux = new ArrayList<PVector>(this.pontos);
		for (int i = 0; i < this.pontos.size(); i++) {
			PVector p = this.pontos.get(i);
			if (p.dist(PBall) < bestDist) {
				bestDist = p.dist(PBall);
				bestP = p;
				bestInd = i;
			}
		}
		Vector3D strategicPosition = new Vector3D(
				this.posPlayers.get(bestInd).get(number).x, this.posPlayers
						.get(bestInd).get(number).y, 0.0);
		return strategicPosition;
	}

	private Vector2f PVectorToVector2f(PVector pVector) {
		return new Vector2f(pVector.x, pVector.y);
	}

	/**
	 * Distance in the x-y plane only, with z ignored.
	 */
	public static double dist(PVector p1, PVector p2) {
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	public static double dist(Vector3D p1, PVector p2) {
		return Math.sqrt((p1.getX() - p2.x) * (p1.getX() - p2.x)
				+ (p1.getY() - p2.y) * (p1.getY() - p2.y));
	}

	/**
	 * Half the magnitude of the cross product, which is the triangle area spanned by a and b; for
	 * (2,0,0) and (0,3,0) the cross product is (0,0,6), so the area is 3.
	 */
	public static double area(PVector a, PVector b) {
		PVector c = a.cross(b);
		return 0.5 * PVector.dist(c, new PVector(0, 0));
	}

}
